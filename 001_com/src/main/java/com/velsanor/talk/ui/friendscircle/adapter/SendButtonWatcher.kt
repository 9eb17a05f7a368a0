/*
 * Makes the send button visible only while the watched text is non-empty, checking after every
 * edit; the other two hooks do nothing, and a null button is ignored.
 */
package com.velsanor.talk.ui.friendscircle.adapter

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button

/**
 * 评论对话框editText监听
 */
class SendButtonWatcher(private val sendButton: Button?) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable?) {
        sendButton?.visibility = if (TextUtils.isEmpty(s)) View.GONE else View.VISIBLE
    }

}
