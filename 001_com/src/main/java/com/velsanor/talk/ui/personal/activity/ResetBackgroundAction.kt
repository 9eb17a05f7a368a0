/*
 * When PopupWindowBuilder fires this action, gives the anchor's mConstraintLayout_if child the
 * round_rect_d6d9de_radius_7 background, the counterpart of the white one PopupDismissListener
 * sets.
 */
package com.velsanor.talk.ui.personal.activity

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.velsanor.talk.R
import com.velsanor.talk.utils.PopupWindowBuilder

internal class ResetBackgroundAction(private val anchor: View?) : PopupWindowBuilder.ActionCallback {
    override fun onAction() {
        // With a null anchor or no such child, nothing changes.
        anchor ?: return
        val mConstraintLayout_if = anchor.findViewById<ConstraintLayout>(R.id.mConstraintLayout_if)
        if (mConstraintLayout_if != null) {
            mConstraintLayout_if.setBackgroundResource(R.drawable.round_rect_d6d9de_radius_7)
        }
    }
}
