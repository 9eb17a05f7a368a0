/*
 * Shows the topics chosen for a new post as removable chips, each prefixed with exactly one #, and
 * lets a registered listener react after a chip is deleted.
 */
package com.velsanor.talk.ui.square.dynamic.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velsanor.talk.R;
import com.velsanor.talk.ui.square.bean.SquareDynamicData;

import java.util.List;

public class AddTopicAdapter extends BaseQuickAdapter<SquareDynamicData.ResultDataBean.PostsBean.TopicsBean, BaseViewHolder> {

    public interface OnDeleteListener {
        void onDelete();
    }

    private AddTopicAdapter.OnDeleteListener mOnDeleteListener;

    public AddTopicAdapter(int layoutResId, List<SquareDynamicData.ResultDataBean.PostsBean.TopicsBean> data) {
        super(layoutResId, data);
    }

    public void setOnDeleteListener(AddTopicAdapter.OnDeleteListener onDeleteListener) {
        mOnDeleteListener = onDeleteListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, SquareDynamicData.ResultDataBean.PostsBean.TopicsBean item) {
        // Names that already start with # are shown unchanged, so both "#abc" and "abc" display as
        // "#abc".
        if (item.getName().startsWith("#")) {
            helper.setText(R.id.tv_content, item.getName());
        } else {
            helper.setText(R.id.tv_content, "#" + item.getName());
        }
        // With no listener set, a tap does nothing. With one, the item is removed from the backing
        // list before onDelete runs, so the listener sees the shorter list, and then every row is
        // redrawn.
        helper.getView(R.id.rl_delete).setOnClickListener(v -> {
            if (mOnDeleteListener != null) {
                getData().remove(item);
                mOnDeleteListener.onDelete();
                notifyDataSetChanged();
            }
        });
    }
}
