package com.velsanor.talk.ui.personal.activity

import android.view.View
import com.velsanor.talk.utils.PopupMenuHelper

class EmptyItemClickListener : PopupMenuHelper.OnItemClickListener<View> {

    /**
     * Deliberately does nothing, for menus whose items need no handling.
     */
    override fun onItemClick(v: View?, position: Int) {

    }

}
