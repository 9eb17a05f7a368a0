/*
 * Asks for confirmation in a two-button message dialog before deleting, and hands the confirm step
 * to DeleteMomentConfirmListener.
 */
package com.velsanor.talk.ui.friendscircle.activity

import android.view.View
import com.velsanor.talk.utils.DialogUtils2

class DeleteMomentClickListener(private val activity: FriendCircleDetailsActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        DialogUtils2.showMessageDialog(activity.mContext, "提示", "确定要删除吗？", "取消", "删除", DeleteMomentConfirmListener(activity))
    }
}
