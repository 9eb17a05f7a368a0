/*
 * Clears the given view's background to fully transparent when the popup builder fires its action
 * callback.
 */
package com.velsanor.talk.ui.friendscircle.activity

import android.view.View
import com.velsanor.talk.utils.PopupWindowBuilder

/**
 * 清除透明背景监听器
 */
class ClearBackgroundListener(private val view: View?) : PopupWindowBuilder.ActionCallback {

    override fun onAction() {
        view!!.setBackgroundColor(0X00000000)
    }

}
