/*
 * Binds favorite items into list rows and picks the row layout by the item's type. Type 1 shows
 * text content; types 2 and 4 show a picture from the thumbnail or file URL, and type 4 adds a
 * play overlay. Type 3 shows a file's name, its size and an icon chosen by FileIcons. Pixel sizes
 * for these icons are read once in init and reused in every convert call. Each row's checkbox
 * appears only while bMulitSelect is true and is ticked when mSelectedData contains the item.
 */
package com.velsanor.talk.ui.personal.adapter

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velsanor.common.util.ImageLoader2
import com.velsanor.talk.R
import com.velsanor.talk.app.AppApplication
import com.velsanor.talk.ui.personal.model.FavoritesListEntity.ResultDataBean.CollectsBean
import com.velsanor.talk.utils.DateUtil
import com.netease.nim.uikit.NimUIKit
import com.netease.nim.uikit.common.util.file.FileUtil
import com.netease.nim.uikit.file.FileIcons
import com.netease.nim.uikit.session.emoji.MoonUtil

class FavoritesAdapter(
    layoutResId: Int, data: List<CollectsBean>?,
    mSelectedData: List<CollectsBean>?
) :
    BaseQuickAdapter<CollectsBean, BaseViewHolder>(layoutResId, data) {
    /**
     * Held by reference, so edits to the same list by its owner show up on the next bind.
     */
    var mSelectedData: List<CollectsBean>?
    var bMulitSelect: Boolean = false

    /**
     * Dimension resources as whole pixels: getDimension returns a float that toInt truncates, so
     * 112.5 becomes 112.
     */
    var x_225: Int
    var x_110: Int
    var y_127: Int
    var x_50: Int
    var x_100: Int

    init {
        this.mSelectedData = mSelectedData
        x_225 =
            AppApplication.getInstance().resources. getDimension(R.dimen.x225).toInt()
        x_110 =
            AppApplication.getInstance().resources.getDimension(R.dimen.x110).toInt()
        y_127 =
            AppApplication.getInstance().resources.getDimension(R.dimen.y127).toInt()
        x_50 =
            AppApplication.getInstance().resources.getDimension(R.dimen.x50).toInt()
        x_100 =
            AppApplication.getInstance().resources. getDimension(R.dimen.x100).toInt()
    }

    /**
     * A null holder or a null item throws at the !! checks.
     */
    override fun convert(helper: BaseViewHolder?, item: CollectsBean?) {
        val ckb_select = helper!!.getView<CheckBox>(R.id.ckb_if_select)
        val frl_icon = helper.getView<FrameLayout>(R.id.frl_if_icon)
        val img_icon = helper.getView<ImageView>(R.id.img_if_icon)
        val img_video_start = helper.getView<ImageView>(R.id.img_if_video_start)
        val txt_title = helper.getView<TextView>(R.id.txt_if_title)
        val txt_content = helper.getView<TextView>(R.id.txt_if_content)
        val txt_name = helper.getView<TextView>(R.id.txt_if_name)
        val txt_date = helper.getView<TextView>(R.id.txt_if_date)
        val txt_desc = helper.getView<TextView>(R.id.txt_if_desc)

        // GONE rather than INVISIBLE, so the checkbox takes no space outside multi-select mode.
        ckb_select.visibility = if (bMulitSelect) View.VISIBLE else View.GONE

        var bSelected: Boolean = false
        // An item counts as selected when the list contains it by equals; a null or empty list
        // leaves every checkbox unticked.
        if (mSelectedData != null && !mSelectedData!!.isEmpty()) {
            if (mSelectedData!!.contains(item)) {
                bSelected = true
            }
        }
        ckb_select.isChecked = bSelected

        // Each branch sets the visibility of the title, icon frame, content and description,
        // because a row may be reused from an item of another type. Types outside 1 to 4 skip this
        // block and bind only the date and source.
        when (item!!.type) {
            1 -> {
                txt_title.setVisibility(View.GONE)
                frl_icon.setVisibility(View.GONE)
                txt_content.setVisibility(View.VISIBLE)
                txt_desc.setVisibility(View.GONE)


                MoonUtil.identifyFaceExpression(
                    NimUIKit.getContext(), txt_content, item.content, 0
                )
            }

            2, 4 -> {
                txt_title.setVisibility(View.GONE)
                frl_icon.setVisibility(View.VISIBLE)
                txt_desc.setVisibility(View.GONE)
                txt_content.setVisibility(View.GONE)

                // Picture rows use a square icon of x_225, while file rows use x_110 by y_127, so
                // each branch resets the size.
                var layoutParams = img_icon.getLayoutParams()
                layoutParams.height = x_225
                layoutParams.width = x_225
                img_icon.setLayoutParams(layoutParams)

                // An empty or null thumbnail falls back to the full file URL.
                ImageLoader2.loadUrlFadeWithPlaceholder(
                    AppApplication.getInstance(), img_icon,
                    if ((!TextUtils.isEmpty(item.thumbnail))) item.thumbnail else item.fileurl
                )

                // Type 4 shows the play overlay as an x_100 square; type 2 hides it.
                if (item.type == 4) {
                    img_video_start.visibility = View.VISIBLE

                    layoutParams = img_video_start.getLayoutParams()
                    layoutParams.height = x_100
                    layoutParams.width = x_100
                    img_video_start.setLayoutParams(layoutParams)
                } else {
                    img_video_start.visibility = View.GONE
                }
            }

            3 -> {
                txt_title.setVisibility(View.VISIBLE)
                frl_icon.setVisibility(View.VISIBLE)
                txt_desc.setVisibility(View.VISIBLE)
                txt_content.setVisibility(View.GONE)

                txt_title.setText(item.getFilename())
                txt_desc.setText(FileUtil.formatFileSize(item.filesize))

                var params = img_icon.layoutParams
                params.width = x_110
                params.height = y_127
                img_icon.layoutParams = params

                // -1001 and -1002 are file types loaded from the file url; -1002 is a video
                val fileType: Int = FileIcons.disposeFileType(item.getFilename())
                if ((fileType == -1001) || (fileType == -1002)) {
                    ImageLoader2.loadUrlFadeWithPlaceholder(
                        AppApplication.getInstance(), img_icon,
                        item.getFileurl()
                    )
                } else {
                    // Any other file type hands the value returned by FileIcons to
                    // loadResourceCrossFade.
                    ImageLoader2.loadResourceCrossFade(
                        AppApplication.getInstance(), img_icon,
                        fileType
                    )
                }

                // Only -1002 shows the play overlay, here sized as an x_50 square.
                if (fileType == -1002) {
                    img_video_start.visibility = View.VISIBLE

                    params = img_video_start.layoutParams
                    params.height = x_50
                    params.width = x_50
                    img_video_start.layoutParams = params
                } else {
                    img_video_start.visibility = View.GONE
                }
            }
        }

        // The date and source are set for every type, outside the when.
        txt_date.setText(DateUtil.formatDate(item.getCreatetime()))

        txt_name.setText(
            item.source
        )
    }
}
