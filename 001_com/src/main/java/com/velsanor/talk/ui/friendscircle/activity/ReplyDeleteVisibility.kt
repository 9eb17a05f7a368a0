/*
 * On the comment menu, this shows the delete entry only on the current user's own reply. The bean
 * must have replies, and position must be a valid index into that list.
 */
package com.velsanor.talk.ui.friendscircle.activity

import android.text.TextUtils
import android.view.View
import com.velsanor.talk.R
import com.velsanor.talk.ui.friendscircle.entity.MomentsBean
import com.velsanor.talk.utils.PopupWindowBuilder
import com.netease.nim.uikit.UserCache

/**
 * 评论菜单,是否显示删除按钮
 */
class ReplyDeleteVisibility(val bean: MomentsBean?, val position: Int) : PopupWindowBuilder.ItemBindListener<View> {

    override fun onBind(view: View?, id: Int) {
        // Only the delete item's binding is changed. Any other id keeps its default visibility.
        if (id == R.id.txt_lfcca_delete)
            view!!.visibility = if (TextUtils.equals(bean!!.replies.get(position).accid, UserCache.getAccount())) View.VISIBLE else View.GONE
    }

}
