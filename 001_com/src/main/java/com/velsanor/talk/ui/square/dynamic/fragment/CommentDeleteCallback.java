/*
 * Handles the server reply to deleting a comment or a reply in BottomCommentDialogFragment,
 * updating that fragment's fields and views directly.
 */
package com.velsanor.talk.ui.square.dynamic.fragment;

import com.velsanor.common.util.ToastUtils;
import com.velsanor.talk.R;
import com.velsanor.talk.ui.request.AccountApi;

class CommentDeleteCallback implements AccountApi.ResultCallback<Void> {
    final BottomCommentDialogFragment fragment;
    final int type;
    final int position;

    CommentDeleteCallback(BottomCommentDialogFragment fragment, int type, int position) {
        this.fragment = fragment;
        this.type = type;
        this.position = position;
    }

    @Override
    public void onSuccess(Void data) {
        // 类型1：替换评论本身的内容，否则移除对应位置的回复
        if (type == 1) {
            // Type 1 needs the fragment still attached, because its activity supplies the
            // replacement text; the comment stays in place showing that text.
            fragment.mCommentsBean.setMessage(fragment.getActivity().getResources().getString(R.string.comment_delete));
            fragment.tv_reply_content.setText(fragment.mCommentsBean.getMessage());
        } else {
            // position must be a valid index in mCommentsData, and the whole list is refreshed
            // after the removal.
            fragment.mCommentsData.remove(position);
            fragment.mReplyCommentAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFailed(String method, String message) {
        ToastUtils.show(message);
    }
}
