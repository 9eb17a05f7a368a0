/*
 * A click listener that ignores every click, shared through one companion instance.
 */
package com.velsanor.talk.ui.personal.activity

import android.view.View

internal class NoOpClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
    }

    companion object {
        val instance: NoOpClickListener = NoOpClickListener()
    }
}
