/*
 * Starts a reply when a comment row is tapped, with the tapped reply as the target and the
 * replier's name filled into the prompt text.
 */
package com.velsanor.talk.ui.friendscircle.activity

import android.text.TextUtils
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.velsanor.talk.R
import com.velsanor.talk.app.AppApplication
import com.velsanor.talk.ui.friendscircle.entity.MomentsBean
import com.netease.nim.uikit.UserCache

class ReplyItemClickListener(private val activity: FriendCircleDetailsActivity) : BaseQuickAdapter.OnItemClickListener {
    /**
     * Taps on positions outside the replies list, or on a reply whose accid matches the account
     * from UserCache, do nothing, so users cannot reply to themselves.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, v: View?, position: Int) {
        //回复中的某一条
        if (position >= 0 && activity.mMomentBean!!.replies != null && activity.mMomentBean!!.replies.size > position && !TextUtils.equals((activity.mMomentBean!!.replies.get(position) as MomentsBean.RepliesBean).accid, UserCache.getAccount())) {
            activity.onReplyComment(AppApplication.getInstance().getString(R.string.reply_comment, (activity.mMomentBean!!.replies[position] as MomentsBean.RepliesBean).name), activity.mMomentBean!!.replies[position] as MomentsBean.RepliesBean, null, activity.mFriendCircleDetailsCommentAdapter)
        }
    }
}
