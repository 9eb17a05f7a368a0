/*
 * Item binder for PopupWindowBuilder whose onBind does nothing, so each item view is left
 * unchanged.
 */
package com.velsanor.talk.ui.personal.activity

import android.view.View
import com.velsanor.talk.utils.PopupWindowBuilder

class ItemClickListener internal constructor() : PopupWindowBuilder.ItemBindListener<View> {

    override fun onBind(view: View?, position: Int) {

    }
}
