package com.netease.nim.uikit.common.ui.recyclerview.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.common.ui.recyclerview.holder.BaseViewHolder;

import java.util.List;

/**
 * A recycler adapter over several kinds of rows, each bound by a {@link RowHolder}. Scrolling to the
 * top asks the fetch listener for older items ("fetch"); they are put at the head.
 */
public abstract class BaseMultiItemFetchLoadAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    /** Makes and binds the views of one kind of row. */
    public interface RowHolder<T> {
        View createView(ViewGroup parent);

        void convert(BaseViewHolder holder, T item, int position);
    }

    public interface RequestFetchMoreListener {
        void onFetchMoreRequested();
    }

    protected final RecyclerView recyclerView;
    /**
     * The caller's list is kept, not copied, so rows fetched here are inserted into the caller's
     * list too.
     */
    protected final List<T> data;
    private RequestFetchMoreListener fetchMoreListener;
    /**
     * Set while a fetch is outstanding, so scrolling on at the top asks only once, until
     * fetchMoreComplete or resetFetchMore clears it.
     */
    private boolean fetching;
    private boolean fetchMoreEnable = true;

    protected BaseMultiItemFetchLoadAdapter(RecyclerView recyclerView, List<T> data) {
        this.recyclerView = recyclerView;
        this.data = data;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // dy < 0 is an upward scroll. Only a LinearLayoutManager is checked, so other
                // layouts never trigger a fetch from here.
                if (dy < 0 && rv.getLayoutManager() instanceof LinearLayoutManager
                        && ((LinearLayoutManager) rv.getLayoutManager()).findFirstVisibleItemPosition() == 0) {
                    requestFetchMore();
                }
            }
        });
    }

    /** The kind of row the item needs. */
    protected abstract int getViewType(T item);

    /** A new holder for rows of the kind. */
    protected abstract RowHolder<T> createRowHolder(int viewType);

    public List<T> getData() {
        return data;
    }

    public T getItem(int position) {
        // An out-of-range position gives null instead of throwing.
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        return getViewType(data.get(position));
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each view holder gets its own row holder, kept with it so that binding uses the kind it
        // was made for.
        RowHolder<T> rowHolder = createRowHolder(viewType);
        return new BaseViewHolder(rowHolder.createView(parent), rowHolder);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        ((RowHolder<T>) holder.getRowHolder()).convert(holder, data.get(position), position);
    }

    public void setOnFetchMoreListener(RequestFetchMoreListener listener) {
        this.fetchMoreListener = listener;
    }

    private void requestFetchMore() {
        if (fetchMoreListener != null && fetchMoreEnable && !fetching) {
            fetching = true;
            fetchMoreListener.onFetchMoreRequested();
        }
    }

    /** Older items arrived; they go on top. */
    public void fetchMoreComplete(List<T> older) {
        fetching = false;
        // Null or empty input only ends the fetch. Otherwise existing rows shift down by
        // older.size(): with 20 older rows, row 0 becomes row 20.
        if (older != null && !older.isEmpty()) {
            data.addAll(0, older);
            notifyItemRangeInserted(0, older.size());
        }
    }

    /** No older items are left. */
    public void fetchMoreEnd(List<T> older) {
        fetchMoreComplete(older);
        // Disabled after completing, so this last batch still shows. No more fetches happen until
        // resetFetchMore.
        fetchMoreEnable = false;
    }

    public void resetFetchMore() {
        fetching = false;
        fetchMoreEnable = true;
    }
}
