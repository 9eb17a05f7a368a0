/*
 * Sets one child layout's background to a rounded drawable each time the popup builder invokes
 * this action.
 */
package com.velsanor.talk.ui.personal.activity

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.velsanor.talk.R
import com.velsanor.talk.utils.PopupWindowBuilder

// Highlights the item background while its popup menu is shown.
class GrayBackgroundCallback(private var view: View?) : PopupWindowBuilder.ActionCallback {

    override fun onAction() {
        // If the view is null or has no child with this id, both calls do nothing.
        val llBg = view?.findViewById<ConstraintLayout>(R.id.mConstraintLayout_if)
        llBg?.setBackgroundResource(R.drawable.round_rect_d6d9de_radius_7)
    }

}
