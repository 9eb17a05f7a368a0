/*
 * When the popup closes, sets the white rounded background on the anchor's mConstraintLayout_if
 * child, undoing the round_rect_d6d9de_radius_7 background that ResetBackgroundAction applies to
 * the same view.
 */
package com.velsanor.talk.ui.personal.activity

import android.view.View
import android.widget.PopupWindow
import androidx.constraintlayout.widget.ConstraintLayout
import com.velsanor.talk.R

internal class PopupDismissListener(private val anchor: View?) : PopupWindow.OnDismissListener {
    override fun onDismiss() {
        // A null anchor or a missing child makes the callback a no-op.
        anchor ?: return
        val mConstraintLayout_if = anchor.findViewById<ConstraintLayout>(R.id.mConstraintLayout_if)
        if (mConstraintLayout_if != null) {
            mConstraintLayout_if.setBackgroundResource(R.drawable.round_rect_white_radius_7)
        }
    }

}
