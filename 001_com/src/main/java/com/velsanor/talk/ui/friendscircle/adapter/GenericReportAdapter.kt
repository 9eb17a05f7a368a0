/*
 * Binds each string of the list to the text view of a row in a report list; the text is shown as
 * given.
 */
package com.velsanor.talk.ui.friendscircle.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velsanor.talk.R

class GenericReportAdapter(data: MutableList<String>?): BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_generic_report, data) {
    override fun convert(helper: BaseViewHolder?, item: String?) {
        helper!!.setText(R.id.txt_igr_content, item)
    }
}
