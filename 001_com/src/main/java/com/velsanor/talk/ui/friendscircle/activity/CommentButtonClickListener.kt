/*
 * Opens the comment input for the detail screen's moment when tapped, passing along the activity's
 * comment list RecyclerView.
 */
package com.velsanor.talk.ui.friendscircle.activity

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.velsanor.talk.R

class CommentButtonClickListener(private val activity: FriendCircleDetailsActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.onComment(activity.mMomentBean, activity.findViewById<RecyclerView>(R.id.mRecyclerView_ifc_comment))
    }
}
