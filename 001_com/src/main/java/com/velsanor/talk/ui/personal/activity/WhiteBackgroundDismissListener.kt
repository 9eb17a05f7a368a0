package com.velsanor.talk.ui.personal.activity

import android.view.View
import android.widget.PopupWindow
import androidx.constraintlayout.widget.ConstraintLayout
import com.velsanor.talk.R

// Restores the item background once the popup menu is dismissed.
class WhiteBackgroundDismissListener(private var view: View?) : PopupWindow.OnDismissListener {

    override fun onDismiss() {
        // Mirrors the show callback with the same id, so both must point at the same child.
        val llBg = view?.findViewById<ConstraintLayout>(R.id.mConstraintLayout_if)
        llBg?.setBackgroundResource(R.drawable.round_rect_white_radius_7)
    }

}
