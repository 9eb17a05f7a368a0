/*
 * Bottom-anchored dialog that lists share target names in a horizontal RecyclerView and reports
 * the position of the tapped item. The constructor stores the names and builds the adapter.
 * onCreate inflates the layout, attaches the adapter, pins the window to the bottom and applies
 * its animation style. A listener set through setOnItemClickListener receives the taps.
 */
package com.netease.nim.uikit.common.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velsanor.talk.R;

import java.util.List;

/**
 * 描述：Dialog形式的分享弹窗
 */
public class ShareDialog extends Dialog {
    private List<String> mDatas;
    private RecyclerView mRecyclerView;
    private Context mContext;
    private ShareAdapter mShareAdapter;
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private OnItemClickListener mOnItemClickListener;

    /**
     * The names list goes to the adapter as given, so the adapter and its click forwarding exist
     * before onCreate runs.
     */
    public ShareDialog(Context context,List<String> datas) {
        super(context, R.style.BottomDialog);
        mContext = context;
        mDatas = datas;
        initAdapter();
    }

    public ShareDialog(Context context, int themeResId, List<String> datas) {
        super(context, R.style.BottomDialog);
        mContext = context;
        mDatas = datas;
        initAdapter();
    }

    private void initAdapter() {
        mShareAdapter = new ShareAdapter(R.layout.share_item,mDatas);
        // Forwards the adapter's position unchanged. A listener must be set before the first tap.
        mShareAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                mOnItemClickListener.onItemClick(position);
            }
        });
    }

    /**
     * Runs from onCreate after setContentView, because rl_share exists only once the layout is
     * inflated.
     */
    private void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.rl_share);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,false));
        mRecyclerView.setAdapter(mShareAdapter);
        mShareAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_dialog);
        initView();
        Window window = this.getWindow();
        // Gravity BOTTOM places the dialog at the lower edge of the screen.
        window.setGravity(Gravity.BOTTOM);
        //  设置显示动画
        window.setWindowAnimations(R.style.BottomDialog_Animation);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    private class ShareAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
        public ShareAdapter(int layoutId, List<String> data) {
            super(layoutId, data);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, String s) {
            baseViewHolder.setText(R.id.tv_name,s);
            // Only the holder at position 0 gets new layout params, which pin it to the top-left
            // of share_root with no left margin. Other rows keep the params from the item layout.
            if(baseViewHolder.getPosition() == 0){
                ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.leftToLeft = R.id.share_root;
                layoutParams.topToTop = R.id.share_root;
                layoutParams.leftMargin = 0;
                baseViewHolder.itemView.setLayoutParams(layoutParams);
            }
        }
    }
    /**
     * Adds space on the left, right and bottom of every item, and on top of the first item only.
     * With space 8, item 0 gets 8 on all four sides, and item 3 gets 0 on top and 8 on the other
     * three sides.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = space;
            outRect.right = space;
            outRect.bottom = space;
            // Add top margin only for the first item to avoid double space between items
            if (parent.getChildPosition(view) == 0)
                outRect.top = space;
        }
    }
}
