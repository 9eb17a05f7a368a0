package com.velsanor.talk.ui.square.dynamic.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velsanor.talk.R;
import com.velsanor.talk.ui.square.bean.SquareDynamicData;

import java.util.List;

/**
 * The topics a search found (or the typed text offered as a new topic, which has no id yet), with
 * how many posts each has.
 */
public class SearchTopicAdapter extends BaseQuickAdapter<SquareDynamicData.ResultDataBean.PostsBean.TopicsBean, BaseViewHolder> {

    public SearchTopicAdapter(int layoutResId, List<SquareDynamicData.ResultDataBean.PostsBean.TopicsBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SquareDynamicData.ResultDataBean.PostsBean.TopicsBean item) {
        // An id of 0 or less marks the typed text offered as a new topic, which has no post count
        // yet.
        helper.setText(R.id.tv_topic, "#" + item.getName())
                .setText(R.id.tv_posts, item.getId() > 0 ? item.getPosts() + "条动态" : "新话题");
    }
}
