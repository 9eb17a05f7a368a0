/*
 * Binds a moment's images into FriendCircleImageViews loaded from their thumbnails. When bPreview
 * is true, a click opens DragPhotoNewActivity with every full-size url and the tapped position.
 * Otherwise the click is forwarded to the adapter's child-click listener.
 */
package com.velsanor.talk.ui.friendscircle.adapter

import android.app.Activity
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velsanor.talk.R
import com.velsanor.talk.app.AppApplication
import com.velsanor.talk.ui.friendscircle.entity.MomentsBean
import com.velsanor.talk.ui.square.DragPhotoNewActivity
import com.velsanor.talk.widget.FriendCircleImageView

class FriendCircleGalleryAdapter(layoutResId: Int, data: List<MomentsBean.ImagesBean?>?, var bPreview: Boolean) : BaseQuickAdapter<MomentsBean.ImagesBean?, BaseViewHolder?>(layoutResId, data) {
    var mImageViews: java.util.ArrayList<ImageView?>? = java.util.ArrayList()
    override fun convert(helper: BaseViewHolder?, item: MomentsBean.ImagesBean?) {
        if (item == null) {
            return
        }
        val view: FriendCircleImageView = helper!!.getView(R.id.img_ifcg)
        // 设置宽高
        view.setmWidth(if (item.width > 0) item.width else 1920)
                .setmHeight(if (item.height > 0) item.height else 1080)
                .setbAutoHeight(data.size < 2)

        view.scaleType = if (data.size < 2) ImageView.ScaleType.FIT_CENTER else ImageView.ScaleType.CENTER_CROP

        // 压缩后的地址
        Glide.with(AppApplication.getInstance()).load(item.thumbnail).into(view)

        // Each bind appends its view here, and this list is what the preview activity receives
        // along with the clicked position.
        mImageViews!!.add(view)
        view.setOnClickListener(object :  View.OnClickListener{
            override fun onClick(v: View?) {
                if (bPreview) {
                    // Urls are collected in data order, so the tapped adapter position indexes
                    // this list.
                    val list: ArrayList<String?> = ArrayList()
                    for (imagesBean in data) {
                        list.add(imagesBean!!.url)
                    }

                    DragPhotoNewActivity.start(mContext as Activity, mImageViews, helper.getAdapterPosition(), list);


                } else {
                    if (onItemChildClickListener != null) {
                        onItemChildClickListener!!.onItemChildClick(this@FriendCircleGalleryAdapter, v, helper.getAdapterPosition())
                    }
                }
            }
        })
    }

}
