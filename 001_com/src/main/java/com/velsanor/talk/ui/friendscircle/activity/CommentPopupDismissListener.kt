/*
 * When the comment popup closes, it clears the pressed view's highlight to transparent and resets
 * the comment adapter's long-press flag, so both arguments must be non-null.
 */
package com.velsanor.talk.ui.friendscircle.activity

import android.view.View
import android.widget.PopupWindow
import com.velsanor.talk.ui.friendscircle.adapter.FriendCircleDetailsCommentAdapter

/**
 * 弹窗关闭监听器
 */
class CommentPopupDismissListener(private val view: View?, private val adapter: FriendCircleDetailsCommentAdapter?) : PopupWindow.OnDismissListener {

    override fun onDismiss() {
        view!!.setBackgroundColor(0X00000000)
        adapter!!.bLongPress = false
    }
}
