/*
 * Linear layout manager that always reports it cannot scroll vertically, so the list never scrolls
 * by itself.
 */
package com.velsanor.talk.ui.friendscircle.activity

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

class NoScrollLinearLayoutManager(context: Context?) : LinearLayoutManager(context) {
    override fun canScrollVertically(): Boolean {
        return false
    }
}
