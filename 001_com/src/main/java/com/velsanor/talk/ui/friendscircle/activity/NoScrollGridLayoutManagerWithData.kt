/*
 * Grid layout manager with vertical scrolling always turned off, whatever the span count passed
 * in.
 */
package com.velsanor.talk.ui.friendscircle.activity

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager

class NoScrollGridLayoutManagerWithData(context: Context?, spanCount: Int) : GridLayoutManager(context, spanCount) {
    override fun canScrollVertically(): Boolean {
        return false
    }
    //禁止滑动
}
