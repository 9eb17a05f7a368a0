/*
 * Handles long presses on comment rows by marking the comment adapter as in long-press mode, then
 * highlighting the row and showing actions for that reply, but only if the position exists in the
 * moment's replies.
 */
package com.velsanor.talk.ui.friendscircle.activity

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.velsanor.talk.R
import com.velsanor.talk.app.AppApplication

class CommentItemLongPressListener(private val activity: FriendCircleDetailsActivity) : BaseQuickAdapter.OnItemLongClickListener {
    override fun onItemLongClick(adapter: BaseQuickAdapter<*, *>?, v: View?, position: Int): Boolean {
        activity.mFriendCircleDetailsCommentAdapter!!.bLongPress = true
        if (activity.mMomentBean != null && activity.mMomentBean!!.replies != null && activity.mMomentBean!!.replies.size > position) {
            v!!.setBackgroundColor(AppApplication.getInstance().resources.getColor(R.color._becbe8))
            activity.showCommentActions(v, activity.mMomentBean, position, activity.mFriendCircleDetailsCommentAdapter!!)
        }
        // Returns true even when no actions are shown, so the long press is always reported as
        // handled.
        return true
    }
}
