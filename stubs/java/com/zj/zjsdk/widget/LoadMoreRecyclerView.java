// Stand-in for the ZJ ad SDK host's list (com.zj.zjsdk.widget.LoadMoreRecyclerView): a RecyclerView that
// asks for more items when scrolled to its last item.
package com.zj.zjsdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class LoadMoreRecyclerView extends RecyclerView {

    public interface LoadMoreListener {
        void onLoadMore();
    }

    public abstract static class ZjAdapter extends RecyclerView.Adapter<ZjViewHolder> {
    }

    public static class ZjViewHolder extends RecyclerView.ViewHolder {
        public ZjViewHolder(View itemView) {
            super(itemView);
        }
    }

    private LoadMoreListener loadMoreListener;
    private boolean loading;

    public LoadMoreRecyclerView(Context context) {
        this(context, null);
    }

    public LoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                LayoutManager lm = getLayoutManager();
                Adapter<?> adapter = getAdapter();
                if (loading || loadMoreListener == null || !(lm instanceof LinearLayoutManager) || adapter == null) {
                    return;
                }
                if (((LinearLayoutManager) lm).findLastVisibleItemPosition() >= adapter.getItemCount() - 1) {
                    loading = true;
                    loadMoreListener.onLoadMore();
                }
            }
        });
    }

    public void setLoadMoreListener(LoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    /** Lets the next scroll to the end ask for more again. */
    public void finishLoading() {
        loading = false;
    }

    public void setZjLayoutManager(ZjLinearLayoutManager layoutManager) {
        setLayoutManager(layoutManager);
    }

    public void addZjItemDecoration(ZjDividerItemDecoration decoration) {
        addItemDecoration(decoration);
    }
}
