/*
 * Binds moments to a timeline preview where each row shows a date, the moment's text and up to
 * four image thumbnails. Date and year labels are shown only when they differ from the row above,
 * found by reading the previous item from the adapter's data. The first data row can instead be a
 * placeholder for posting a new moment, shown when its images, content and accid are all null.
 */
package com.velsanor.talk.ui.friendscircle.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velsanor.talk.R
import com.velsanor.talk.app.AppApplication
import com.velsanor.talk.ui.friendscircle.entity.MomentsBean
import com.jalsaren.customize.siv.SImageView
import com.jalsaren.customize.siv.range.WeChatLayoutManager

class FriendCirclePreviewAdapter(layoutResId: Int, data: List<MomentsBean>?) : BaseQuickAdapter<MomentsBean, BaseViewHolder>(layoutResId, data) {

    val nData: ArrayList<Int> = ArrayList()
    val nData2: ArrayList<Int> = ArrayList()
    var mFriendCircleGalleryAdapter: FriendCircleGalleryAdapter? = null

    override fun convert(helper: BaseViewHolder?, item: MomentsBean?) {
        if (item == null) return
        // The spacer shows only on the last data row; header rows are subtracted from the adapter
        // position to get the data index.
        helper!!.setVisible(R.id.mView_space, (helper.adapterPosition - headerLayoutCount) == (data.size - 1))
        val txt_ifcp_year: TextView = helper.getView(R.id.txt_ifcp_year)
        val view_ifcp_line : View = helper.getView(R.id.view_ifcp_line)
        val txt_ifcp_day : TextView = helper.getView(R.id.txt_ifcp_day)
        val txt_ifcp_month : TextView = helper.getView(R.id.txt_ifcp_month)
        val sImageView : SImageView = helper.getView(R.id.mSImageView_ifcp)
        val txtContent : TextView = helper.getView(R.id.txt_ifcp_content)
        val txtImageSize : TextView = helper.getView(R.id.txt_ifc_image_size)
        // A placeholder row must sit at the first data position and have null images, content and
        // accid; it shows the post icon stretched to fit and the label "今天", and hides all other
        // labels.
        if (helper.adapterPosition == this.headerLayoutCount + 0 && item.images == null && item.content == null && item.accid == null) {
            sImageView.visibility = View.VISIBLE
            sImageView.setShowBorder(false)
            sImageView.setSpacing(0f)
            sImageView.setScaleType(SImageView.SCALE_TYPE_FIX_XY)
            sImageView.setDisplayType(SImageView.TYPE_RECT)
            sImageView.setLayoutManager(WeChatLayoutManager(mContext))
            sImageView.setIdRes(R.mipmap.icon_firend_circle_post_dynamic)
            txt_ifcp_year.visibility = View.GONE
            view_ifcp_line.visibility = View.GONE
            txtContent.visibility = View.GONE
            txt_ifcp_month.visibility = View.GONE
            txtImageSize.visibility = View.GONE
            txt_ifcp_day.visibility = View.VISIBLE
            txt_ifcp_day.text = "今天"
        } else {
            // The previous item is at data index adapterPosition minus one minus the header count,
            // so with one header and adapter position 3 the current item is index 2 and the
            // previous is index 1. The first data row has none.
            val lastBean : MomentsBean? = if (helper.adapterPosition > (this.headerLayoutCount + 0)) mData.get(helper.adapterPosition - 1 - this.headerLayoutCount) else null
            val lastYear : Int = lastBean?.getmYear() ?: 0
            val currentYear = item.getmYear()
            // The year label and line appear only when the previous year is non-zero and differs
            // from this one. A missing previous row gives 0, so the first row never shows them.
            helper.setVisible(R.id.txt_ifcp_year, lastYear != 0 && lastYear != currentYear)
                .setText(R.id.txt_ifcp_year, "$currentYear")
                .setVisible(R.id.view_ifcp_line, lastYear != 0 && lastYear != currentYear)
                .setVisible(R.id.txt_ifcp_content, true)
                .setVisible(R.id.txt_ifcp_month, true)

            txtContent.text = item.content
            // With no previous row the default one-element array holding an empty string stands
            // in, so the first row counts as a new date unless its own show time is exactly that.
            val lastShowTime: Array<String> = lastBean?.getmShowTime() ?: arrayOf("")
            val currentShowTime = item.getmShowTime()
            if (currentShowTime != null && currentShowTime.size >0) {
                txt_ifcp_day.text = (currentShowTime[0])
            }
            txt_ifcp_month.text = if(currentShowTime.size>1) currentShowTime[1] else ""
            txt_ifcp_month.visibility = if(currentShowTime.size>1) View.VISIBLE else View.GONE
            // Day and month are hidden when the whole show-time array equals the previous row's.
            // The month line below replaces the visibility set from the array size just above.
            txt_ifcp_day.visibility = if(!lastShowTime.contentEquals(currentShowTime)) View.VISIBLE else View.GONE
            txt_ifcp_month.visibility = if(!lastShowTime.contentEquals(currentShowTime)) View.VISIBLE else View.GONE

            // Rows without images get one line of text on a background drawable, and rows with
            // images get up to three lines with padding removed plus an image count label.
            val isNoPic : Boolean = if (item.images == null || item.images!!.isEmpty()) true else false
            txtContent.maxLines = if(isNoPic) 1 else 3
            txtContent.setBackgroundResource(if(isNoPic) R.drawable.bg_friend_circle_preview_content else 0)
            if(!isNoPic) txtContent.setPadding(0, 0, 0, 0)
            txtImageSize.text = if (!isNoPic) AppApplication.getInstance().getString(R.string.amount_firend_cirecle_dynamic_image, item.images!!.size) else ""
            txtImageSize.visibility = if(isNoPic) View.GONE else View.VISIBLE
            if (item.images.isNullOrEmpty()) {
                sImageView.visibility = View.GONE
            } else {
                sImageView.visibility = View.VISIBLE
                sImageView.setLoadingResId(R.mipmap.ic_image_loading_h)
                sImageView.setErrorResId(R.mipmap.ic_image_loading_h)
                sImageView.setShowBorder(false)
                sImageView.setSpacing(0f)
                sImageView.setScaleType(SImageView.SCALE_TYPE_CENTER_CROP)
                sImageView.setDisplayType(SImageView.TYPE_RECT)
                sImageView.setLayoutManager(WeChatLayoutManager(mContext))
                val tmpUrls = ArrayList<String>()
                // Null entries are skipped and the loop stops at four URLs, so with six images the
                // first four non-null URLs are shown.
                for (bean in item.images!!) {
                    bean?.let { tmpUrls.add(it.url) }
                    if (tmpUrls.size >= 4) break
                }
                sImageView.setImageUrls(tmpUrls)
                sImageView.isDrawingCacheEnabled = true
            }
        }
    }
}
