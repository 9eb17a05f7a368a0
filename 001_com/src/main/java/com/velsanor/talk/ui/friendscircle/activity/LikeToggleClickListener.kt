/*
 * Toggles the like on the moment, using the like label's selected state to tell whether it is
 * already liked.
 */
package com.velsanor.talk.ui.friendscircle.activity

import android.view.View
import android.widget.TextView
import com.velsanor.talk.R
import kotlin.jvm.internal.Ref

class LikeToggleClickListener(private val activity: FriendCircleDetailsActivity, private val likeID: Ref.IntRef) : View.OnClickListener {
    override fun onClick(v: View) {
        // Selected means liked, so the like id is looked up, kept in the shared IntRef and
        // unliked; otherwise the moment id is liked.
        if (activity.findViewById<TextView>(R.id.txt_ifc_like).isSelected) run {
            likeID.element = activity.queryLikeID(activity.mMomentBean)
            activity.unLike(likeID.element.toString(), activity.findViewById<TextView>(R.id.txt_ifc_like))
        } else {
            activity.like(activity.mMomentBean!!.id.toString(), activity.findViewById<TextView>(R.id.txt_ifc_like))
        }
    }
}
