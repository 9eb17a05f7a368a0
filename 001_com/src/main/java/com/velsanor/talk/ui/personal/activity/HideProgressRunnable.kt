/*
 * When run, sets the progress layout to GONE, so it also gives up its layout space.
 */
package com.velsanor.talk.ui.personal.activity

import android.view.View
import android.widget.RelativeLayout

class HideProgressRunnable(private var progressLayout: RelativeLayout) : Runnable {

    override fun run() {
        progressLayout.visibility = View.GONE
    }

}
