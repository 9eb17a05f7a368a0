/*
 * A click listener whose onClick does nothing, used as one shared instance.
 */
package com.velsanor.talk.ui.friendscircle.adapter

import android.view.View

object EmptyClickListener : View.OnClickListener {
    override fun onClick(v: View?) {

    }

}
