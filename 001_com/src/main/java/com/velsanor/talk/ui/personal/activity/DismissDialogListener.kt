/*
 * Dismisses the clicked dialog for any button index; a null dialog is skipped.
 */
package com.velsanor.talk.ui.personal.activity

import android.content.DialogInterface

object DismissDialogListener : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface?, i: Int) {
        di?.dismiss()
    }
}
