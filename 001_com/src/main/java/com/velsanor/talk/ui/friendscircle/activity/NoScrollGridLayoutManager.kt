/*
 * Grid layout manager that never scrolls vertically, so the grid itself does not consume vertical
 * drags.
 */
package com.velsanor.talk.ui.friendscircle.activity

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager

class NoScrollGridLayoutManager(context: Context?, spanCount: Int) : GridLayoutManager(context, spanCount) {
    override fun canScrollVertically(): Boolean {
        return false
    }
}
