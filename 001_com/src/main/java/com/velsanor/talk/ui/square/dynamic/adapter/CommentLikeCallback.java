package com.velsanor.talk.ui.square.dynamic.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.velsanor.common.util.ToastUtils;
import com.velsanor.talk.R;
import com.velsanor.talk.ui.request.AccountApi;
import com.velsanor.talk.ui.square.dynamic.bean.DetailMomentBean;

/**
 * Result of tapping like on a comment of a post: the server toggles the like and answers its id
 * (0 once taken back); the heart, the count and the comment's like id follow.
 */
class CommentLikeCallback implements AccountApi.ResultCallback<Integer> {
    /**
     * The like view and holder belong to the row bound when the tap happened; this callback
     * updates them without checking that they still show this comment.
     */
    final DynamicDetailAdapter adapter;
    final ImageView likeView;
    final DetailMomentBean.ResultDataBean.CommentsBean comment;
    final BaseViewHolder helper;

    CommentLikeCallback(DynamicDetailAdapter adapter, ImageView likeView, DetailMomentBean.ResultDataBean.CommentsBean comment, BaseViewHolder helper) {
        this.adapter = adapter;
        this.likeView = likeView;
        this.comment = comment;
        this.helper = helper;
    }

    @Override
    public void onSuccess(Integer likeId) {
        // A null or non-positive id means the like was taken back.
        boolean liked = likeId != null && likeId > 0;
        // The count never drops below zero, e.g. a stale count of 0 stays 0 when a like is taken
        // back.
        comment.setLikes(Math.max(0, comment.getLikes() + (liked ? 1 : -1)));
        comment.setLike_id(liked ? likeId : 0);
        likeView.setSelected(liked);
        likeView.setImageResource(liked ? R.mipmap.like_selector : R.mipmap.nopraise);
        // With no likes the label invites the first like instead of showing 0.
        helper.setText(R.id.tv_like_num, comment.getLikes() > 0 ? "" + comment.getLikes() : "首赞");
    }

    @Override
    public void onFailed(String code, String errorMsg) {
        ToastUtils.show(errorMsg);
    }
}
