/*
 * Hides the comment input layout on every scroll change of the NestedScrollView, whatever the
 * direction or distance.
 */
package com.velsanor.talk.ui.friendscircle.activity

import androidx.core.widget.NestedScrollView

class HideCommentLayoutScrollListener(private val activity: FriendCircleDetailsActivity) : NestedScrollView.OnScrollChangeListener {
    override fun onScrollChange(view: NestedScrollView?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        activity.hideCommentLayout()
    }
}
