/*
 * Shows at most the first ten topics in its list as hot-topic labels, adding a # prefix only when
 * a name lacks one.
 */
package com.velsanor.talk.ui.square.dynamic.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velsanor.talk.R;
import com.velsanor.talk.ui.square.bean.SquareDynamicData;

import java.util.List;

public class HistoryHotAdapter extends BaseQuickAdapter<SquareDynamicData.ResultDataBean.PostsBean.TopicsBean, BaseViewHolder> {

    public HistoryHotAdapter(int layoutResId, List<SquareDynamicData.ResultDataBean.PostsBean.TopicsBean> data) {
        super(layoutResId, data);
    }

    @Override
    public int getItemCount() {
        // Caps the row count at 10 while the backing list may hold more; for example, 25 topics
        // show 10 rows and 4 topics show 4.
        return Math.min(getData().size(), 10);
    }

    @Override
    protected void convert(BaseViewHolder helper, SquareDynamicData.ResultDataBean.PostsBean.TopicsBean item) {
        if (item.getName().startsWith("#")) {
            helper.setText(R.id.tv_topic, item.getName());
        } else {
            helper.setText(R.id.tv_topic, "#" + item.getName());
        }
    }
}
