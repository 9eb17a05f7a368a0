/*
 * Binds each string of the list to the single text view of a row in a more-actions dialog list;
 * the text is shown as given.
 */
package com.velsanor.talk.ui.friendscircle.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velsanor.talk.R

class FriendCircleMoreActionsDialogAdapter(data: MutableList<String>?): BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_friend_circle_more_action, data) {
    override fun convert(helper: BaseViewHolder?, item: String?) {
        helper!!.setText(R.id.txt_ifcma_content, item)
    }
}
