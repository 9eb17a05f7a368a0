/*
 * Handles the server's reply to a comment action on the post detail screen: on success it edits
 * the activity's comment list at the captured position and refreshes the adapter, and on failure
 * it shows the server's message as a toast.
 */
package com.velsanor.talk.ui.square.dynamic.activity;

import com.velsanor.common.util.ToastUtils;
import com.velsanor.talk.ui.request.AccountApi;
import com.velsanor.talk.ui.square.dynamic.bean.DetailMomentBean;

class CommentOpCallback implements AccountApi.ResultCallback<Void> {
    final DynamicDetailActivity activity;
    final int actionType;
    final int position;

    CommentOpCallback(DynamicDetailActivity activity, int actionType, int position) {
        this.activity = activity;
        this.actionType = actionType;
        this.position = position;
    }

    @Override
    public void onSuccess(Void param) {
        // Type 1 drops the whole comment; any other type keeps it and sets its last reply's status
        // to 2, which the adapter shows as deleted because it prints reply text only for status 1.
        if (actionType == 1) {
            activity.mDetailMomentBeans.remove(activity.mDetailMomentBeans.get(position));
        } else {
            DetailMomentBean.ResultDataBean.CommentsBean.LastReplyBean lastReplyBean = activity.mDetailMomentBeans.get(position).getLast_reply();
            lastReplyBean.setStatus(2);
            activity.mDetailMomentBeans.get(position).setLast_reply(lastReplyBean);
        }
        activity.adapter.notifyDataSetChanged();
    }

    @Override
    public void onFailed(String errno, String errmsg) {
        ToastUtils.show(errmsg);
    }
}
