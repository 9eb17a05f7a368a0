/*
 * Binds the replies of one moment into list rows and can post new replies to it. convert builds
 * each row and colours an optional " 回复 name: " prefix and the body separately before emoticons
 * are swapped in. showPostCommentDialog reuses one bottom-sheet dialog whose send button calls
 * sendComment. sendComment calls FriendCircleApi and, on success, appends the returned reply to
 * this adapter's data.
 */
package com.velsanor.talk.ui.friendscircle.adapter

import android.os.Build
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velsanor.common.util.ImageLoader2
import com.velsanor.talk.R
import com.velsanor.talk.app.AppApplication
import com.velsanor.talk.config.AppConfig
import com.velsanor.talk.ui.friendscircle.entity.MomentsBean
import com.velsanor.talk.ui.friendscircle.entity.sendCommentEntity
import com.velsanor.talk.ui.friendscircle.utils.FriendCircleApi
import com.velsanor.talk.ui.friendscircle.utils.FriendCircleCommentListener
import com.velsanor.talk.ui.request.AccountApi
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.netease.nim.uikit.session.emoji.MoonUtil

class FriendCircleDetailsCommentAdapter(layoutResId: Int, data: List<MomentsBean.RepliesBean?>?, var mMomentID: String,var  mPostion: Int,var  mIFriendCircleCommentListener: FriendCircleCommentListener) : BaseQuickAdapter<MomentsBean.RepliesBean?, BaseViewHolder?>(layoutResId, data) {
    /**
     * Created on the first showPostCommentDialog call and then kept, so later replies reuse the
     * same dialog and views.
     */
    var mPostCommentDialog: BottomSheetDialog? = null
    var bLongPress = false
    var mImageViews: java.util.ArrayList<ImageView?>? = java.util.ArrayList()
/**
 * Both colours are read once from app resources at construction: primary for the replied-to name,
 * the other for the comment body.
 */
var mColorPrimary =0
    var mColor222222 =0
    init {
        mColorPrimary = AppApplication.getInstance().resources.getColor(R.color.colorPrimary)
        mColor222222 = AppApplication.getInstance().resources.getColor(R.color._222222)
    }
    /**
     * 评论
     */
    private fun sendComment(content: String, item: MomentsBean.RepliesBean?) {
        // A null item sends nothing, since the moment and user ids come from it.
        if (item == null) {
            return
        }
        FriendCircleApi.instance.sendComment(content, item.moment_id.toString(),  item.user_id.toString(), object : AccountApi.ResultCallback<sendCommentEntity?> {
            // On failure the typed text is put back into the dialog's input and the message is shown.
            override fun onFailed(code: String?, msg: String?) {
                mPostCommentDialog?.findViewById<EditText?>(R.id.edt_lfcpc_comment)?.setText(content)
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.showShort(msg)
                }
            }
            override fun onSuccess(data: sendCommentEntity?) {
                // A null response or missing resultData is dropped without a message and leaves
                // the list unchanged.
                if (data == null || data.resultData == null) {
                    return
                }
                // The reply is appended at the end, so with 3 replies it lands at index 3, which
                // is size - 1 after the add.
                getData().add(data.resultData.reply)
                notifyItemInserted(getData().size - 1)
            }
        })
    }

    /**
     * 弹出评论对话框
     *
     * @param mHint 评论
     * @param item 被回复的评论
     */
    private fun showPostCommentDialog(mHint: String?, item: MomentsBean.RepliesBean) {
        if (mPostCommentDialog == null) {
            mPostCommentDialog = BottomSheetDialog(mContext)
            mPostCommentDialog!!.setContentView(R.layout.layout_firend_circle_post_comment)
            // Window setup runs only when the dialog is first built: translucent status bar,
            // resize for the soft keyboard, and no dim behind the sheet.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                val window = mPostCommentDialog!!.window
                if (window != null) {
                    window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                    window.setDimAmount(0.0f) //去除遮罩层
                }
            }
        }
        mPostCommentDialog!!.show()
        val sendButton: Button? = mPostCommentDialog!!.findViewById<Button?>(R.id.btn_lfcpc_send)
        val commentEdit: EditText? = mPostCommentDialog!!.findViewById<EditText?>(R.id.edt_lfcpc_comment)
        val emojiButton: ImageButton? = mPostCommentDialog!!.findViewById<ImageButton?>(R.id.img_lfcpc_emojy)
        if (commentEdit != null) {
            if (!TextUtils.isEmpty(mHint)) {
                commentEdit.hint = mHint
            }
            // The watcher shows the send button only while the input has text.
            commentEdit.addTextChangedListener(SendButtonWatcher(sendButton))
        }
        // setOnClickListener replaces the previous listener, so a send always targets the item
        // passed to the latest call.
        sendButton!!.setOnClickListener(View.OnClickListener {
            val content = commentEdit!!.text.toString()
            // Empty input does nothing and keeps the dialog open; otherwise the input is cleared
            // and the dialog dismissed before the request returns.
            if (!TextUtils.isEmpty(content)) {
                sendComment(content, item) // 评论啊
                commentEdit.setText("")
                if (mPostCommentDialog != null) {
                    mPostCommentDialog!!.dismiss()
                }
            }
        })
    }

    override fun convert(helper: BaseViewHolder?, item: MomentsBean.RepliesBean?) {
        if (item == null) {
            return
        }
        // 头像
        val img: ImageView? = helper!!.getView<ImageView?>(R.id.img_ifcdc_avatar)
        ImageLoader2.loadAvatarUrlCircle(AppApplication.getInstance(), img, item.icon)
        // The date view is written twice in this chain; the later value is what shows: create_time
        // parsed to millis and reformatted with the given pattern.
        helper.setText(R.id.txt_ifcdc_date, item.create_time) //显示日期
                .setText(R.id.txt_ifcdc_name, item.name)
                .setText(R.id.txt_ifcdc_date, TimeUtils.millis2String(TimeUtils.string2Millis(item.create_time), AppConfig.getDateFormat("yyyy年MM月dd日 HH:mm:ss")))
                .setVisible(R.id.view_ifcdc_line, helper.getAdapterPosition() != 0)
        // Only the first row shows the logo; INVISIBLE rather than GONE keeps its space in the
        // layout.
        helper.getView<View>(R.id.img_ifcdc_logo).setVisibility(if (helper.getAdapterPosition() == 0) View.VISIBLE else View.INVISIBLE)
        // 评论内容
        val commentContent: TextView = helper.getView<TextView>(R.id.txt_ifcdc_content)
        // With to_user_name "Ann" the prefix is " 回复 Ann: " (9 chars); with no name it is empty
        // and the text is just the content.
        val contentStr: String = if (TextUtils.isEmpty(item.to_user_name)) "" else java.lang.StringBuilder("" + " 回复 ").append(item.to_user_name).append(": ").toString()
        val content: SpannableString = SpannableString(contentStr.plus(item.content))
        // 4 is the length of " 回复 " (space, two characters, space), so the name starts at index 4.
        val indexOne: Int = if (TextUtils.isEmpty(item.to_user_name)) 0 else 4
        // For "Ann" this gives 4 + 3 = 7, the index just past the name; with no name both indexes
        // are 0 and no name span is set.
        val indexTwo: Int = if (TextUtils.isEmpty(item.to_user_name)) 0 + indexOne else  (indexOne + item.to_user_name.length)
        if (indexTwo > indexOne) {
            content.setSpan(ForegroundColorSpan(mColorPrimary), indexOne, indexTwo, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        // The body colour starts one char after the name end, at 8 in the example. With no name it
        // starts at 0.
        content.setSpan(ForegroundColorSpan(mColor222222), if (TextUtils.isEmpty(item.to_user_name)) 0 else indexTwo + 1, content.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Emoticon codes in the spanned text are replaced by images at scale 0.45; if the call
        // returns null, the text view is not updated.
        val emoText: SpannableString? = MoonUtil.replaceEmoticons(AppApplication.getInstance(), content, 0.45f, 0)
        if (emoText != null) {
            commentContent.text = emoText
        }
        // Taps on the name go to the shared no-op listener.
        helper.setOnClickListener(R.id.txt_ifcdc_name, EmptyClickListener)


    }
}
