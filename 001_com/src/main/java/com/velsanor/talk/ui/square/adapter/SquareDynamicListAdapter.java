package com.velsanor.talk.ui.square.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.velsanor.common.util.ToastUtils;
import com.velsanor.talk.R;
import com.velsanor.talk.ui.request.AccountApi;
import com.velsanor.talk.ui.square.bean.PicDataBean;
import com.velsanor.talk.ui.square.bean.SquareDynamicData;
import com.velsanor.talk.ui.square.details.activity.TopicDetailsActivity;
import com.velsanor.talk.ui.square.dynamic.activity.DynamicDetailActivity;
import com.velsanor.talk.ui.square.dynamic.fragment.BottomShareDialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * A square post in a feed: the author's square profile, the text, the pictures (three a row, one
 * alone at its own size), the place, the topics, and the like, comment and share counts. Tapping the
 * post opens its details; a topic opens the topic; share opens the share sheet (which also deletes
 * one's own post or reports another's).
 */
public class SquareDynamicListAdapter extends BaseQuickAdapter<SquareDynamicData.ResultDataBean.PostsBean, BaseViewHolder> {

    private final Context mContext;

    public SquareDynamicListAdapter(int layoutResId, List<SquareDynamicData.ResultDataBean.PostsBean> data, Context context) {
        super(layoutResId, data);
        mContext = context;
        setOnItemClickListener((adapter, view, position) -> {
            Intent intent = new Intent(mContext, DynamicDetailActivity.class);
            // The post is looked up when the click happens, so posts removed through the share
            // sheet do not shift the wrong id in.
            intent.putExtra("id", getData().get(position).getId());
            mContext.startActivity(intent);
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, SquareDynamicData.ResultDataBean.PostsBean item) {
        // Only gender 1 gets the male styling. Every other value, including 0, is drawn as female.
        boolean male = item.getGender() == 1;
        Glide.with(mContext).load(male ? R.drawable.square_male_bg : R.drawable.square_female_bg)
                .apply(RequestOptions.bitmapTransform(new CircleCrop())).into((ImageView) helper.getView(R.id.iv_sex_bg));
        helper.setImageResource(R.id.iv_sex, male ? R.mipmap.male_normal : R.mipmap.female_normal)
                .setText(R.id.tv_name, item.getNickname())
                .setText(R.id.tv_age, item.getAge_group())
                .setBackgroundRes(R.id.tv_age, male ? R.drawable.square_male_age_bg : R.drawable.square_female_age_bg)
                .setTextColor(R.id.tv_age, mContext.getResources().getColor(male ? R.color._5096ff : R.color._ff7f82))
                .setText(R.id.tv_time, item.getCreate_time())
                .setText(R.id.tv_content, item.getContent())
                .setVisible(R.id.tv_content, !TextUtils.isEmpty(item.getContent()))
                .setText(R.id.tv_location, item.getLocation())
                .setVisible(R.id.tv_location, !TextUtils.isEmpty(item.getLocation()))
                .setText(R.id.tv_like_num, item.getLikes() > 0 ? String.valueOf(item.getLikes()) : "赞")
                .setText(R.id.tv_comment_num, item.getComments() > 0 ? String.valueOf(item.getComments()) : "评论")
                .setText(R.id.tv_share_num, item.getShares() > 0 ? String.valueOf(item.getShares()) : "分享");

        // pictures() never returns null. Bad JSON gives an empty or partial list, and an empty
        // list hides the grid.
        List<PicDataBean> pictures = pictures(item.getImages());
        RecyclerView recyclerPic = helper.getView(R.id.recyclerview_pic);
        recyclerPic.setVisibility(pictures.isEmpty() ? View.GONE : View.VISIBLE);
        // A single picture gets one column so it can show at its own size. Any other count is laid
        // out three per row.
        recyclerPic.setLayoutManager(new GridLayoutManager(mContext, pictures.size() == 1 ? 1 : 3));
        // A new adapter is made on every bind because recycled rows switch between posts.
        recyclerPic.setAdapter(new PicAdapter(R.layout.item_square_pic, pictures, mContext));

        RecyclerView recyclerTopic = helper.getView(R.id.recyclerview_topic);
        // Null topics count as empty, so the row is hidden and clicks index a real list.
        List<SquareDynamicData.ResultDataBean.PostsBean.TopicsBean> topics = item.getTopics() == null ? new ArrayList<>() : item.getTopics();
        recyclerTopic.setVisibility(topics.isEmpty() ? View.GONE : View.VISIBLE);
        recyclerTopic.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        TopicAdapter topicAdapter = new TopicAdapter(topics);
        topicAdapter.setOnItemClickListener((adapter, view, position) -> {
            SquareDynamicData.ResultDataBean.PostsBean.TopicsBean topic = topics.get(position);
            Intent intent = new Intent(mContext, TopicDetailsActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("name", topic.getName());
            bundle.putInt("id", topic.getId());
            bundle.putSerializable("topicsBean", topic);
            intent.putExtras(bundle);
            mContext.startActivity(intent);
        });
        recyclerTopic.setAdapter(topicAdapter);

        ImageView likeView = helper.getView(R.id.iv_like);
        likeView.setImageResource(item.getLike_id() > 0 ? R.mipmap.like_selector : R.mipmap.nopraise);
        helper.setOnClickListener(R.id.cl_like, v -> toggleLike(item, helper));
        helper.setOnClickListener(R.id.cl_share, v -> {
            BottomShareDialogFragment fragment = BottomShareDialogFragment.newInstance(item.getUser_id(), item.getId(),
                    helper.getAdapterPosition() - getHeaderLayoutCount(), 1, 1);
            fragment.setBottomDialogFrgmentListener(position -> {
                // The list may have changed since the sheet opened, so an out-of-range index is
                // ignored instead of removing the wrong post.
                if (position >= 0 && position < getData().size()) {
                    getData().remove(position);
                    notifyDataSetChanged();
                }
            });
            fragment.show(((FragmentActivity) mContext).getSupportFragmentManager(), BottomShareDialogFragment.TAG);
        });
    }

    private void toggleLike(SquareDynamicData.ResultDataBean.PostsBean item, BaseViewHolder helper) {
        // The state is captured at tap time. The callback applies the inverse of what was sent,
        // even if the item changed meanwhile.
        final boolean liked = item.getLike_id() > 0;
        AccountApi.ResultCallback<Void> callback = new AccountApi.ResultCallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                // This adapter only checks like_id > 0, so setting it to the post id is enough to
                // mark the post liked.
                item.setLike_id(liked ? 0 : item.getId());
                // The count is clamped at 0, so an unlike against a stale count of 0 cannot go
                // negative.
                item.setLikes(Math.max(0, item.getLikes() + (liked ? -1 : 1)));
                notifyItemChanged(helper.getAdapterPosition());
            }

            @Override
            public void onFailed(String code, String errorMsg) {
                ToastUtils.show(errorMsg);
            }
        };
        if (liked) {
            AccountApi.cancelLikePost(mContext, item.getId(), callback);
        } else {
            AccountApi.likePost(mContext, item.getId(), callback);
        }
    }

    /** The pictures of a post, from its JSON array of {url, thumbnail, width, height}. */
    public static List<PicDataBean> pictures(String images) {
        List<PicDataBean> pictures = new ArrayList<>();
        if (TextUtils.isEmpty(images)) {
            return pictures;
        }
        // RuntimeException covers malformed JSON, a top-level value that is not an array, and an
        // element that does not map. Pictures parsed before the failure are kept; for example,
        // [{...}, 5] yields one picture.
        try {
            JsonArray array = JsonParser.parseString(images).getAsJsonArray();
            Gson gson = new Gson();
            for (JsonElement element : array) {
                pictures.add(gson.fromJson(element, PicDataBean.class));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return pictures;
    }

    /** The topics of a post as "#name" chips. */
    static class TopicAdapter extends BaseQuickAdapter<SquareDynamicData.ResultDataBean.PostsBean.TopicsBean, BaseViewHolder> {

        TopicAdapter(List<SquareDynamicData.ResultDataBean.PostsBean.TopicsBean> data) {
            super(R.layout.item_dynamic_detail_topic, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, SquareDynamicData.ResultDataBean.PostsBean.TopicsBean item) {
            helper.setText(R.id.text, "#" + item.getName());
        }
    }
}
