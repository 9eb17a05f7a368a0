/*
 * Binds popup items by doing nothing, so the view and position are ignored.
 */
package com.velsanor.talk.ui.personal.activity

import android.view.View
import com.velsanor.talk.utils.PopupWindowBuilder

class EmptyItemClickListener : PopupWindowBuilder.ItemBindListener<View> {

    override fun onBind(v: View?, position: Int) {

    }

}
