package com.velsanor.talk.ui.friendscircle.utils

import androidx.recyclerview.widget.RecyclerView
import com.velsanor.talk.ui.friendscircle.adapter.FriendCircleCommentAdapter
import com.velsanor.talk.ui.friendscircle.adapter.FriendCircleDetailsCommentAdapter
import com.velsanor.talk.ui.friendscircle.entity.MomentsBean

/**
 * What the friend-circle screens do for their lists: open the comment input for a moment or for a
 * reply to someone's comment, react to a deleted moment, and hide the input.
 */
interface FriendCircleCommentListener {

    fun onComment(item: MomentsBean?, mRecyclerView: RecyclerView?)

    /**
     * Both adapter types are accepted, so one listener serves either list. Every parameter may be
     * null.
     */
    fun onReplyComment(mHint: String?, reply: MomentsBean.RepliesBean?, mAdapter: FriendCircleCommentAdapter?, mFriendCircleDetailsCommentAdapter: FriendCircleDetailsCommentAdapter?)

    fun onDeleteMoment()

    /**
     * mFrom is passed through as given. The screen decides what each value means.
     */
    fun onHideComment(mFrom: Int)
}
