/*
 * Shows the replies under one moment as one styled text line per row, and lets the user post a new
 * reply from a bottom sheet. convert builds a SpannableString per reply: the sender name and the
 * replied-to name get primary-colored spans, the body gets a dark span, and emoticons are then
 * swapped in. When bFromList is true, getItemCount caps the rows at six and row 5 becomes a "查看更多
 * >" link. That link opens FriendCircleDetailsActivity with this adapter's moment ID and position.
 * showPostCommentDialog wires the sheet's input and send button to sendComment, which appends the
 * server's returned reply and inserts it as the last row.
 */
package com.velsanor.talk.ui.friendscircle.adapter

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velsanor.talk.R
import com.velsanor.talk.app.AppApplication
import com.velsanor.talk.base.BaseActivity
import com.velsanor.talk.ui.friendscircle.activity.FriendCircleActivity
import com.velsanor.talk.ui.friendscircle.activity.FriendCircleDetailsActivity
import com.velsanor.talk.ui.friendscircle.entity.MomentsBean
import com.velsanor.talk.ui.friendscircle.entity.sendCommentEntity
import com.velsanor.talk.ui.friendscircle.utils.FriendCircleApi
import com.velsanor.talk.ui.request.AccountApi
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.netease.nim.uikit.session.emoji.MoonUtil
import kotlin.jvm.internal.Ref

/**
 * bFromList turns on the six-row cap and the link row; mMomentID and mPostion are only passed on
 * to the details screen.
 */
class FriendCircleCommentAdapter (
    layoutResId: Int, data: List<MomentsBean.RepliesBean>?,
    var bFromList: Boolean, var mMomentID: String, var mPostion: Int
) :
    BaseQuickAdapter<MomentsBean.RepliesBean, BaseViewHolder>(layoutResId, data) {
    var bLongPress = false
    /**
     * Created on the first showPostCommentDialog call and then reused, so the window flags are
     * only set that first time.
     */
    var mPostCommentDialog: BottomSheetDialog? = null

    var mImageViews: ArrayList<ImageView>? = ArrayList()
    /**
     * Resolved once when the adapter is built; the span classes below read the same colors again
     * on their own.
     */
    var mColorPrimary = 0
    var mColor222222 = 0

    init {
        mColorPrimary = AppApplication.getInstance().resources.getColor(R.color.colorPrimary)
        mColor222222 = AppApplication.getInstance().resources.getColor(R.color._222222)
    }


    /**
     * A null item ends the call before any request is made; the new reply goes to item's moment,
     * addressed to item's user_id.
     */
    private fun sendComment(content: String?, item: MomentsBean.RepliesBean?) {
        if (item == null) {
            return
        }
        FriendCircleApi.instance.sendComment(
            content,
            item.moment_id.toString(),
            item.user_id.toString(),
            object : AccountApi.ResultCallback<sendCommentEntity?> {

                override fun onSuccess(t: sendCommentEntity?) {
                    // A failed or empty response leaves the list unchanged, and onFailed is silent
                    // too, so the user sees no error.
                    if (t?.resultData == null) {
                        return
                    }

                    // The reply is appended at the end of data, so the insert notification uses
                    // the new last index.
                    data.add(t.resultData.reply)
                    notifyItemInserted(data.size - 1)
                }

                override fun onFailed(errorCode: String?, description: String?) {}
            })
    }

    private fun showPostCommentDialog(mHint: String?, c: MomentsBean.RepliesBean?) {
        if (mPostCommentDialog == null) {
            mPostCommentDialog = BottomSheetDialog(mContext)
            mPostCommentDialog!!.setContentView(R.layout.layout_firend_circle_post_comment)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (mPostCommentDialog!!.window != null) {
                    mPostCommentDialog!!.window!!
                        .addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                    mPostCommentDialog!!.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                    mPostCommentDialog!!.window!!.setDimAmount(0f)
                }
            }
        }
        // Shown before the views are looked up, so findViewById works on the sheet's content laid
        // out by setContentView.
        mPostCommentDialog!!.show()

        // An ObjectRef holder lets the click listener and the SendButtonVisibilityWatcher reach
        // the same button through one shared reference.
        var sendButton = Ref.ObjectRef<Button>();


        //发送按钮
        sendButton.element = mPostCommentDialog!!.findViewById(R.id.btn_lfcpc_send)
        //评论内容输入框
        val commentInput = Ref.ObjectRef<EditText>();

        commentInput.element = mPostCommentDialog!!.findViewById(R.id.edt_lfcpc_comment)
        //自定义表情面板
        val emojyButton = mPostCommentDialog!!.findViewById<ImageButton>(R.id.img_lfcpc_emojy)
        // Without the input box no hint or watcher is set, but the send listener below still reads
        // commentInput.element.
        if (commentInput.element != null) {
            if (!TextUtils.isEmpty(mHint)) {
                commentInput.element.hint = mHint
            }
            commentInput.element!!.addTextChangedListener(SendButtonVisibilityWatcher(sendButton))
        }
        sendButton.element!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val comment = commentInput.element!!.text.toString()
                // Empty text sends nothing and keeps the sheet open; after a send the box is
                // cleared so the next opening starts blank.
                if (!TextUtils.isEmpty(comment)) {
                    sendComment(comment, c)
                    commentInput.element!!.setText("")
                    if (mPostCommentDialog != null) {
                        mPostCommentDialog!!.dismiss()
                    }
                }
            }
        })

    }

    /**
     * From a list, 8 replies give 6 rows and 3 replies give 3; from the details screen every reply
     * gets a row.
     */
    override fun getItemCount(): Int {

        return if (data != null && data.size > 6 && bFromList) {
            6
        } else data.size
    }

    override fun convert(helper: BaseViewHolder?, item: MomentsBean.RepliesBean?) {
        if (item == null) {
            return
        }
        var txtContent = helper!!.getView<TextView>(R.id.txt_lfcc_name)
        var contents: SpannableString? = null

        // In list mode row 5 holds the link instead of a reply, so with six or more replies only
        // five are shown as text.
        if (helper.adapterPosition >= 5 && bFromList) {
            //设置查看更多评论
            if (helper.adapterPosition == 5) {
                //支持内容区域HyperLink跳转
                txtContent.movementMethod = LinkMovementMethod.getInstance()
                contents = SpannableString("查看更多 >")
                contents.setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        //查看更多评论
                        val bundle = Bundle()
                        bundle.putString("mMomentID", mMomentID)
                        // The details screen is started for a result with FriendCircleActivity's
                        // request code, so mContext must be a BaseActivity.
                        bundle.putInt("mPostion", mPostion)
                        (mContext as BaseActivity<*, *>).startActivityForResult(
                            FriendCircleDetailsActivity::class.java,
                            bundle,
                            FriendCircleActivity.detailsRequestCode()
                        )

                    }

                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.color = AppApplication.getInstance().resources.getColor(R.color.colorPrimary)
                        ds.bgColor = Color.TRANSPARENT //设置背景色为透明
                        ds.isUnderlineText = false
                    }
                }, 0, contents.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        } else {
            // With name "Ann", reply target "Bob" and content "hi", the text becomes "Ann 回复 Bob:
            // hi".
            val toReply =
                if (!TextUtils.isEmpty(item.to_user_name))
                    " 回复 ${item.to_user_name}" else ""
            var commentText: String? = StringBuilder()
                .append(item.name)
                .append(toReply)
                .append(": ")
                .append(item.content).toString()
            contents = SpannableString(commentText)
            if (!TextUtils.isEmpty(item.name)) {
                contents.setSpan(
                    NameClickSpan(),
                    0,
                    item.name?.length ?: 0,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            // " 回复 " adds 4 characters between the name and the replied user's name
            val nameIndex =
                (item.name?.length ?: 0) + (if (!TextUtils.isEmpty(item.to_user_name)) 4 else 0)

            // For the example, nameIndex = 3 + 4 = 7 and index = 7 + 3 = 10, so the reply span
            // covers "Bob" at 7..10; with no reply target, index equals nameIndex and no reply
            // span is added.
            var index = (item.to_user_name?.length ?: 0) + nameIndex
            if (index > nameIndex) {
                contents.setSpan(ReplyClickSpan(), nameIndex, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            // Skips the colon, so the content span starts at 11 and covers " hi"; without a reply
            // target, "Ann: hi" gives 4 to 7.
            index++
            contents.setSpan(
                ContentClickSpan(),
                index,
                contents.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            //解析表情
            contents =
                MoonUtil.replaceEmoticons(
                    AppApplication.getInstance(), contents, 0.45f,
                    0
                )
        }
        // contents stays null only for list rows past 5; those rows keep their old text and are
        // hidden below.
        if (contents != null) txtContent!!.setText(contents)
        txtContent!!.visibility = if (helper.adapterPosition > 5 && bFromList) View.GONE else View.VISIBLE
    }

    /**
     * Only recolors the name; tapping it does nothing.
     */
    class NameClickSpan : ClickableSpan() {
        override fun onClick(widget: View) {}
        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)

            ds.color = AppApplication.getInstance().resources.getColor(R.color.colorPrimary)
            ds.bgColor = Color.TRANSPARENT //设置背景色为透明
            ds.isUnderlineText = false

        }
    }

    /**
     * Gives the replied-to name the same primary color as the sender name; its click is empty.
     */
    class ReplyClickSpan : ClickableSpan() {
        override fun onClick(widget: View) {}
        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.color = AppApplication.getInstance().resources.getColor(R.color.colorPrimary)
            ds.bgColor = Color.TRANSPARENT //设置背景色为透明
            ds.isUnderlineText = false
        }
    }

    /**
     * Dark color for the reply body, so it stands apart from the colored names before it.
     */
    class ContentClickSpan : ClickableSpan() {
        override fun onClick(widget: View) {}
        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.color = AppApplication.getInstance().resources.getColor(R.color._222222)
            ds.bgColor = Color.TRANSPARENT //设置背景色为透明
            ds.isUnderlineText = false
        }
    }

    /**
     * Reads the button through the shared holder, since the button is looked up outside this
     * class.
     */
    internal class SendButtonVisibilityWatcher(private val ref: Ref.ObjectRef<Button>) : TextWatcher {
        override fun beforeTextChanged(
            charSequence: CharSequence?,
            i: Int,
            i1: Int,
            i2: Int
        ) {
        }

        override fun onTextChanged(
            charSequence: CharSequence?,
            i: Int,
            i1: Int,
            i2: Int
        ) {
        }

        /**
         * The send button is visible only while the box has text; deleting all text hides it
         * again.
         */
        override fun afterTextChanged(editable: Editable?) {
            if(ref.element != null)
                ref.element.visibility = if (!TextUtils.isEmpty(editable)) View.VISIBLE else View.GONE
        }

    }
}
