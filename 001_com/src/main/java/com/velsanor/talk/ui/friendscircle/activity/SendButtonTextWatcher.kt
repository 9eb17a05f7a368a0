/*
 * Shows the send button only while the input has text and hides it when the text is empty. The
 * button is read from the ref each time, so it may be set after the watcher is attached.
 */
package com.velsanor.talk.ui.friendscircle.activity

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import kotlin.jvm.internal.Ref

class SendButtonTextWatcher(private val ref: Ref.ObjectRef<Any>) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        // Until the ref holds a Button, edits are ignored. Null or zero-length text hides the
        // button.
        var con = ref.element as Button?
        if (con != null)
            con.visibility = if (TextUtils.isEmpty(s)) View.GONE else View.VISIBLE

    }
}
