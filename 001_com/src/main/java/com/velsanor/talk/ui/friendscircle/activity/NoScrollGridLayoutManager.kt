package com.velsanor.talk.ui.friendscircle.activity

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager

class NoScrollGridLayoutManager(context: Context?, i: Int) : GridLayoutManager(context, i) {
    /**
     * Grid never scrolls itself; the enclosing view scrolls instead.
     */
    override fun canScrollVertically(): Boolean {
        return false
    }
}
