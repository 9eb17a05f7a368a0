/*
 * Dialog button listener that only dismisses the dialog; DISMISS is one shared instance, and a
 * null dialog is ignored.
 */
package com.velsanor.talk.ui.personal.activity

import android.content.DialogInterface

internal class DismissClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
    }

    companion object {
        val DISMISS = DismissClickListener()
    }
}
