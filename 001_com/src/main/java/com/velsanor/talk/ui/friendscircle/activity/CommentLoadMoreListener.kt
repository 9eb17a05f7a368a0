package com.velsanor.talk.ui.friendscircle.activity

import com.chad.library.adapter.base.BaseQuickAdapter

class CommentLoadMoreListener(private val activity: FriendCircleDetailsActivity) : BaseQuickAdapter.RequestLoadMoreListener {
    override fun onLoadMoreRequested() {
        // When more pages exist, the page counter advances before fetching (the footer stays
        // loading until the answer comes); otherwise the footer shows end of list.
        if (activity.mLoadMoreEnable) {
            activity.mPage++
            activity.commentPagination()
        } else {
            activity.mFriendCircleDetailsCommentAdapter!!.loadMoreEnd()
        }
    }
}
