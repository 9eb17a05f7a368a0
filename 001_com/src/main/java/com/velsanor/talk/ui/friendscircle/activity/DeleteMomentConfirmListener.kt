/*
 * Deletes the detail screen's moment by its id as a string; mMomentBean must be non-null or the !!
 * throws.
 */
package com.velsanor.talk.ui.friendscircle.activity

import android.content.DialogInterface

class DeleteMomentConfirmListener(private val activity: FriendCircleDetailsActivity) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        activity.deleteFriendCircle(activity.mMomentBean!!.id.toString())
    }
}
