/*
 * Binds friend-circle notice entities to rows that show who acted, when, what they did and a
 * preview of the moment involved. The numeric op code in each entry's content picks the row's
 * text, like icon and type label. A moment preview is then shown either as its first image's
 * thumbnail or as the moment's text. Rows are reused, so any view a given bind does not set keeps
 * whatever an earlier bind put there.
 */
package com.velsanor.talk.ui.friendscircle.adapter

import android.text.SpannableString
import android.text.Spanned
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velsanor.common.util.ImageLoader2
import com.velsanor.talk.R
import com.velsanor.talk.app.AppApplication
import com.velsanor.talk.ui.friendscircle.entity.FrienCircleNoticeEntity
import com.velsanor.talk.ui.friendscircle.utils.FriendCircleTimeUtils
import com.velsanor.talk.widget.TwoColorSpan
import com.netease.nim.uikit.session.emoji.MoonUtil

class FriendCircleNoticesAdapter(data: List<FrienCircleNoticeEntity>?): BaseQuickAdapter<FrienCircleNoticeEntity, BaseViewHolder>(R.layout.item_friend_circle_notices, data) {
    override fun convert(helper: BaseViewHolder?, item: FrienCircleNoticeEntity?) {
        // A null item or null content ends the bind at once, so every view in the row keeps its
        // earlier state.
        if (item?.content == null) return
        if (item.content.fromuser != null) {
            ImageLoader2.loadAvatarUrlCircle(AppApplication.getInstance(),helper!!.getView(R.id.img_ifcdc_avatar),item.content.fromuser.icon)
            helper.setText(R.id.txt_ifcdc_name, item.content.fromuser.name)
        }
        val txtContent :TextView = helper!!.getView(R.id.txt_ifcdc_content)
        val txt_ifcdc_content_rare :TextView = helper.getView(R.id.txt_ifcdc_content_rare)
        val txtType :TextView = helper.getView(R.id.txt_ifcdc_type)
        val imgContentRare :ImageView = helper.getView(R.id.img_ifcdc_content_rare)
        helper.setText(R.id.txt_ifcdc_time, FriendCircleTimeUtils.formatTime(item.time))
        // Op 1 and 4 show the message with emoticons replaced and differ only in the label, op 2
        // shows only the like icon, and op 3 and 5 show the deleted notice; any other op leaves
        // the content and label as a previous bind set them.
        when(item.content.op) {
            1 ->{
                txtContent.text = MoonUtil.replaceEmoticons(AppApplication.getInstance(), item.content.opmsg, 0.45f, 0)
                txtContent.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0)
                txtType.text = "评论了我"
                txtType.visibility = View.VISIBLE
            }
            2 ->{
                txtContent.text = ""
                txtContent.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_like,0,0,0)
                txtType.text = ""
                txtType.visibility = View.GONE
            }
            3,5 ->{
                val textSpaned : SpannableString = SpannableString("该评论已删除 ")
                // The end index is length minus one, so on the 7-character string the span covers
                // indexes 0 to 5 and the trailing space stays unstyled.
                textSpaned.setSpan(TwoColorSpan(AppApplication.getInstance().resources.getColor(R.color._EFEFF4), AppApplication.getInstance().resources.getColor(R.color._86858a),5,true), 0, textSpaned.toString().length - 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                txtContent.text = textSpaned
                txtContent.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0)
                txtType.text = ""
                txtType.visibility = View.GONE
            }
            4 ->{
                txtContent.text = MoonUtil.replaceEmoticons(AppApplication.getInstance(), item.content.opmsg, 0.45f, 0)
                txtContent.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0)
                txtType.text = "回复了我"
                txtType.visibility = View.VISIBLE
            }
        }
        var hasImage :Boolean = false
        if (item.content.moment != null) {
            // Only a non-null first element counts as an image; a non-empty list whose first entry
            // is null falls back to the text preview.
            if (item.content.moment.images != null && item.content.moment.images.isNotEmpty() && item.content.moment.images[0] != null) hasImage = true
            txt_ifcdc_content_rare.visibility = if(hasImage) View.GONE else View.VISIBLE
            imgContentRare.visibility = if(hasImage) View.VISIBLE else View.GONE
        } else return
        if (hasImage) {
            ImageLoader2.loadUrlFadeWithPlaceholder(
                    AppApplication.getInstance(),
                    imgContentRare,
                    item.content.moment.images[0].thumbnail
            )
        } else {
            txt_ifcdc_content_rare.text = item.content.moment.content
        }
    }
}
