/*
 * Lists a post's topics as "#name" links; tapping one opens TopicDetailsActivity with the topic's
 * name, its id and a full topic bean.
 */
package com.velsanor.talk.ui.square.dynamic.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velsanor.talk.R;
import com.velsanor.talk.ui.square.bean.SquareDynamicData;
import com.velsanor.talk.ui.square.details.activity.TopicDetailsActivity;
import com.velsanor.talk.ui.square.dynamic.bean.DynamicDetailBean;

import java.util.List;

public class DynamicDetailTopicAdapter extends BaseQuickAdapter<DynamicDetailBean.ResultDataBean.PostBean.TopicsBean, BaseViewHolder> {

    private Context mContext;

    public DynamicDetailTopicAdapter(int layoutResId, List<DynamicDetailBean.ResultDataBean.PostBean.TopicsBean> data, Context mContext) {
        super(layoutResId, data);
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, DynamicDetailBean.ResultDataBean.PostBean.TopicsBean item) {
        // This adapter always prepends #, so a name that already starts with # is shown with two.
        helper.setText(R.id.text, "#" + item.getName());
        helper.getView(R.id.text).setOnClickListener(v -> {//前往话题详情
            Intent intent = new Intent(mContext, TopicDetailsActivity.class);


            // The detail screen is handed the square list's topic type under "topicsBean", so each
            // field of this topic is copied across one at a time. A field that is added to either
            // bean and not copied here reaches the detail screen unset.
            SquareDynamicData.ResultDataBean.PostsBean.TopicsBean topicsBean = new SquareDynamicData.ResultDataBean.PostsBean.TopicsBean();
            topicsBean.setName(item.getName());
            topicsBean.setPosts(item.getPosts());
            topicsBean.setComments(item.getComments());
            topicsBean.setRecommend(item.getRecommend());
            topicsBean.setStatus(item.getStatus());
            topicsBean.setLikes(item.getLikes());
            topicsBean.setId(item.getId());
            topicsBean.setImage_url(item.getImage_url());
            topicsBean.setScore(item.getScore());
            topicsBean.setType(item.getType());
            topicsBean.setRank(item.getRank());
            topicsBean.setViews(item.getViews());
            topicsBean.setCreate_time(item.getCreate_time());
            Bundle bundle = new Bundle();
            // The name and id also travel as separate extras beside the bean; putSerializable
            // requires the bean to be Serializable.
            bundle.putString("name", item.getName());
            bundle.putInt("id", item.getId());
            bundle.putSerializable("topicsBean", topicsBean);
            intent.putExtras(bundle);
            mContext.startActivity(intent);
        });
    }
}
