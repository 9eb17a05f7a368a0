package com.velsanor.talk.ui.friendscircle.adapter

import android.app.Activity
import android.text.TextUtils
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.netease.nim.uikit.glide.GlideEngine
import com.velsanor.talk.R
import com.velsanor.talk.ui.friendscircle.activity.PostDynamicActivity
import com.velsanor.talk.ui.friendscircle.entity.PhotoEntity
import com.velsanor.talk.widget.photoView.DragPhotoActivity

/**
 * The photos chosen for a new moment, three a row, and the "add" slot (the entity without a path)
 * while fewer than mMaxCount are chosen. The slot opens the album for the rest; a photo opens the
 * viewer, which can remove photos (its result comes back to PostDynamicActivity).
 */
class PostDynamicAddPhotosAdapter(data: List<PhotoEntity>?, private val mMaxCount: Int) : BaseQuickAdapter<PhotoEntity, BaseViewHolder>(R.layout.item_post_dynamic_photo, data) {

    /** The bound photo views by their place in the data, for the viewer's opening animation. */
    private val mImageViews = HashMap<Int, ImageView>()

    override fun convert(helper: BaseViewHolder, item: PhotoEntity?) {
        val imageView = helper.getView<ImageView>(R.id.img_ipdp_photo)
        // The place in data, not the adapter position, because header rows shift adapter
        // positions. mImageViews and data.indices both use this index.
        val index = helper.adapterPosition - headerLayoutCount
        if (item == null || TextUtils.isEmpty(item.path)) {
            imageView.setImageResource(R.mipmap.icon_post_dynamic_add_photo)
            imageView.setOnClickListener {
                // Only entries with a path count, so the add slot is not counted. For example,
                // with mMaxCount 9 and 4 photos chosen, the album allows 5 more.
                val chosen = data.count { !TextUtils.isEmpty(it?.path) }
                PictureSelector.create(mContext as Activity)
                    .openGallery(PictureMimeType.ofImage())
                    .maxSelectNum(mMaxCount - chosen)
                    .imageEngine(GlideEngine.createGlideEngine())
                    .forResult(PostDynamicActivity.getSelectRequestCode())
            }
            // The add slot never goes into mImageViews, so the viewer only ever gets photos.
            return
        }
        Glide.with(mContext).load(item.path).into(imageView)
        mImageViews[index] = imageView
        imageView.setOnClickListener {
            val views = ArrayList<ImageView>()
            val paths = ArrayList<String>()
            for (i in data.indices) {
                val path = data[i]?.path
                if (TextUtils.isEmpty(path)) continue
                paths.add(path!!)
                // A photo whose view has not been bound yet borrows the tapped view. This keeps
                // views and paths the same length and in the same order.
                views.add(mImageViews[i] ?: imageView)
            }
            // The start index counts photos only. If two photos share a path, it is the first of
            // them.
            DragPhotoActivity.start(mContext as Activity, views, paths.indexOf(item.path), paths, true, PostDynamicActivity.getPreviewRequestCode())
        }
    }

    /** Forgets the bound views (after photos were removed); binding collects them again. */
    fun clear() {
        mImageViews.clear()
    }
}
