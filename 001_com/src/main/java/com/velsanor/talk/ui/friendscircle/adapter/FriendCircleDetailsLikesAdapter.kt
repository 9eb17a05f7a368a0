/*
 * Binds each like entry to a row by loading its icon as a circular avatar; the row shows nothing
 * else.
 */
package com.velsanor.talk.ui.friendscircle.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velsanor.common.util.ImageLoader2
import com.velsanor.talk.R
import com.velsanor.talk.app.AppApplication
import com.velsanor.talk.ui.friendscircle.entity.MomentsBean

class FriendCircleDetailsLikesAdapter(layoutResId: Int, data: List<MomentsBean.LikesBean?>?) : BaseQuickAdapter<MomentsBean.LikesBean?, BaseViewHolder?>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder?, item: MomentsBean.LikesBean?) {
        val imageView: ImageView? = helper!!.getView<ImageView?>(R.id.img_ifcdl_avatar)
        // The non-null assertions mean a null holder or item throws instead of leaving the row
        // blank.
        ImageLoader2.loadAvatarUrlCircle(AppApplication.getInstance(), imageView, item!!.icon)
    }

}
