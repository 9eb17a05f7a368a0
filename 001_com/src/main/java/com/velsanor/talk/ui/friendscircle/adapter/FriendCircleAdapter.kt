/*
 * Binds each moment of the friend-circle feed into a list row and runs the network actions started
 * from that row: posting a pending moment, liking and unliking, commenting, deleting comments or
 * moments, and loading native ads. convert is the hub. It fills the row views, picks the
 * send-state text, and wires click handlers that call FriendCircleApi with small callback classes.
 * Those callbacks change the same MomentsBean the row was bound from (replies, likes, likenum,
 * send state, id) and then update the views they were handed, so model and screen agree without a
 * reload. Posting runs sendMoment, then ImageUploader, SendMomentTask.onSuccess, postDynamic and
 * SendMomentCallback, which on success caches the moment in the greenDAO table.
 */
package com.velsanor.talk.ui.friendscircle.adapter

import android.app.Activity
import android.content.DialogInterface
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.PopupWindow
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.beizi.fusion.NativeAd
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.ScreenUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velsanor.common.util.ImageLoader2
import com.velsanor.common.util.ToastUtils
import com.velsanor.talk.R
import com.velsanor.talk.app.AppApplication
import com.velsanor.talk.greendao.Entity.FriendCircleListDatabaseEntity
import com.velsanor.talk.ui.friendscircle.activity.GenericReportActivity
import com.velsanor.talk.ui.friendscircle.entity.FirendCircleLikeUnlikeEntity
import com.velsanor.talk.ui.friendscircle.entity.MomentsBean
import com.velsanor.talk.ui.friendscircle.entity.MomentsBean.ImagesBean
import com.velsanor.talk.ui.friendscircle.entity.MomentsBean.RepliesBean
import com.velsanor.talk.ui.friendscircle.entity.PostDynamicEntity
import com.velsanor.talk.ui.friendscircle.entity.sendCommentEntity
import com.velsanor.talk.ui.friendscircle.utils.FriendCircleApi
import com.velsanor.talk.ui.friendscircle.utils.FriendCircleCommentListener
import com.velsanor.talk.ui.friendscircle.utils.FriendCircleTimeUtils
import com.velsanor.talk.ui.friendscircle.utils.FriendCircleViews
import com.velsanor.talk.ui.friendscircle.utils.ImageUploader
import com.velsanor.talk.ui.request.AccountApi
import com.velsanor.talk.ui.team.activity.UserDataActivity
import com.velsanor.talk.utils.DialogUtils2
import com.velsanor.talk.utils.DisplayUtils
import com.velsanor.talk.utils.PopupWindowBuilder
import com.velsanor.talk.utils.PopupWindowBuilder.ActionCallback
import com.velsanor.talk.utils.PopupWindowBuilder.ItemBindListener
import com.velsanor.talk.utils.PopupWindowBuilder.ItemClickListener
import com.velsanor.talk.widget.CXExpandableTextView
import com.velsanor.talk.widget.FirendCircleMoreActionsDialog
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.netease.nim.uikit.UserCache
import com.netease.nim.uikit.common.util.sys.ClipboardUtil
import xyz.calretra.amps.ad.nativead.AMPSNativeAd
import xyz.calretra.amps.ad.nativead.AMPSNativeLoadEventListener
import xyz.calretra.amps.ad.nativead.adapter.AMPSNativeAdExpressListener
import xyz.calretra.amps.ad.nativead.inter.AMPSNativeAdExpressInfo
import xyz.calretra.amps.common.AMPSError
import xyz.calretra.amps.config.AMPSRequestParameters

/**
 * @desc 朋友圈展示
 */
class FriendCircleAdapter(layoutResId: Int, list: List<MomentsBean>?, mIFriendCircleCommentListener: FriendCircleCommentListener) : BaseQuickAdapter<MomentsBean, BaseViewHolder>(layoutResId, list) {

    /**
     * Last express ad delivered by a load callback. Each bind of an ad row overwrites it, so it
     * only refers to the most recent request's ad.
     */
    private var ampsNativeAdExpressInfo: AMPSNativeAdExpressInfo? = null
    /**
     * Loader for the most recent ad request. It is replaced on every bind of an ad row.
     */
    private var ampsNativeAd: AMPSNativeAd? = null
    private var mNativeAd: NativeAd? = null
    /**
     * Created on the first showPostCommentDialog call and reused afterwards, so its views keep
     * their state between openings.
     */
    var mPostCommentDialog: BottomSheetDialog? = null
    /**
     * Report reasons read once from the string array resource at construction. They are handed to
     * GenericReportActivity when the first entry of the more-actions dialog is picked.
     */
    var mReportContent: Array<String> = AppApplication.getInstance().resources.getStringArray(R.array.friend_circle_report_content)
    var mIFriendCircleCommentListener: FriendCircleCommentListener = mIFriendCircleCommentListener
    /**
     * Screen width in pixels minus the x270 dimension, computed once in init. A later rotation
     * does not update it.
     */
    var mWidth: Float
    /**
     * Identity-based set, so two distinct beans that compare equal are still tracked separately.
     * The shown code never removes entries, so each pending bean object starts its automatic
     * upload from convert at most once.
     */
    private val mSendingMoments: MutableSet<MomentsBean> = java.util.Collections.newSetFromMap(java.util.IdentityHashMap<MomentsBean, Boolean>())

    init {
        mWidth = ScreenUtils.getScreenWidth() - AppApplication.getInstance().resources.getDimension(R.dimen.x270)
    }

    /**
     * A null moment is ignored. Otherwise the comment is posted with an empty third argument, and
     * SendCommentCallback appends the returned reply to this moment.
     */
    private fun sendComment(content: String, item: MomentsBean?, mRecyclerView: RecyclerView) {
        if (null == item) return
        FriendCircleApi.instance.sendComment(content, item.id.toString(), "", SendCommentCallback(item, mRecyclerView))
    }

    /**
     * Holds the moment and its comment list so the reply the server returns can be added locally,
     * without refetching the feed.
     */
    class SendCommentCallback(private val item: MomentsBean, private val recycler: RecyclerView) : AccountApi.ResultCallback<sendCommentEntity?> {
        override fun onSuccess(mData: sendCommentEntity?) {
            // A missing response or missing resultData leaves both the moment and the list
            // untouched.
            if (null == mData || null == mData.resultData) return
            // Reuses the moment's existing reply list when there is one, so a comment adapter
            // already holding that list sees the new reply. Otherwise a new list is created and
            // assigned back to the moment.
            val replies = if (null != item.replies) item.replies else ArrayList<RepliesBean>()
            replies.add(mData.resultData.reply)
            item.replies = replies
            if (null != recycler && recycler.adapter != null) {
                // Refreshes the whole comment list and makes it visible, because convert hides it
                // when a moment has no replies.
                recycler.adapter!!.notifyDataSetChanged()
                recycler.visibility = View.VISIBLE
            }
        }

        /**
         * Failure is silent, and the moment keeps its old replies.
         */
        override fun onFailed(code: String?, errorMsg: String?) {}
    }

    //发表朋友圈
    fun sendMoment(mMomentsBean: MomentsBean?, mTextView: TextView?) {
        if (null == mMomentsBean) return
        // Shows the sending label and clears both link handling and the error icon, so the old
        // resend link can't be tapped again while this attempt runs.
        if (null != mTextView) {
            mTextView.setText("发送中...")
            mTextView.movementMethod = null
            mTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        }
        ImageUploader.uploadImages(mMomentsBean.images, SendMomentTask(mMomentsBean, mTextView))
    }

    /**
     * Task handed to ImageUploader. onSuccess receives the uploaded images and posts the moment.
     * onFail and onCancel both put the row into the failed state with a tap-to-resend link.
     */
    inner class SendMomentTask(private val momentBean: MomentsBean, private val sendingView: TextView?) : ThreadUtils.SimpleTask<List<ImagesBean>>() {
        override fun doInBackground(): List<ImagesBean>? {
            return null
        }

        override fun onSuccess(list: List<ImagesBean>?) {
            //上传到已经成功
            val jsonArray = if (null != list && !list.isEmpty()) {
                val arrays = JsonArray()
                for (i in list.indices) {
                    val bean = list[i]
                    if (null == bean || TextUtils.isEmpty(bean.url)) continue
                    val obj = JsonObject()
                    obj.addProperty("url", bean.url)
                    obj.addProperty("width", bean.width)
                    obj.addProperty("height", bean.height)
                    arrays.add(obj)
                }
                arrays
            } else {
                null
            }
            // Posts the moment's text with the image JSON. The result goes to SendMomentCallback,
            // which can still see this task's moment and view.
            FriendCircleApi.instance.postDynamic(momentBean.content, jsonArray?.toString() ?: "", SendMomentCallback())
        }

        override fun onFail(throwable: Throwable?) {
            super.onFail(throwable)
            if (null != sendingView) {
                // -1 marks the moment as failed. A later rebind in convert then shows the resend
                // link instead of starting another upload.
                momentBean.setmSendState(-1)
                sendingView.movementMethod = LinkMovementMethod.getInstance()
                val spannableString = SpannableString("发送失败，重新发送")
                // The span starts at index 5, just after the four-character failure phrase and its
                // comma. Only the trailing resend words are clickable.
                spannableString.setSpan(ResendSpanAlt(), 5, spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                sendingView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_send_error_hint, 0, 0, 0)
                sendingView.text = spannableString
            }
        }

        /**
         * A cancelled upload is shown exactly like a failed one.
         */
        override fun onCancel() {
            super.onCancel()
            if (null != sendingView) {
                momentBean.setmSendState(-1)
                sendingView.movementMethod = LinkMovementMethod.getInstance()
                val spannableString = SpannableString("发送失败，重新发送")
                spannableString.setSpan(ResendSpan(), 5, spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                sendingView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_send_error_hint, 0, 0, 0)
                sendingView.text = spannableString
            }
        }

        /**
         * Retries the same moment into the same view. updateDrawState paints the link in
         * colorPrimary, with no underline and no highlight background.
         */
        inner class ResendSpan : ClickableSpan() {
            override fun onClick(widget: View) {
                sendMoment(momentBean, sendingView)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = AppApplication.getInstance().resources.getColor(R.color.colorPrimary)
                ds.bgColor = 0
                ds.isUnderlineText = false
            }
        }

        /**
         * Used on the onFail path. Its behaviour and look match ResendSpan.
         */
        inner class ResendSpanAlt : ClickableSpan() {
            override fun onClick(widget: View) {
                sendMoment(momentBean, sendingView)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = AppApplication.getInstance().resources.getColor(R.color.colorPrimary)
                ds.bgColor = 0
                ds.isUnderlineText = false
            }
        }

        /**
         * Handles the postDynamic result. Being an inner class, it reaches the task's moment and
         * status view.
         */
        inner class SendMomentCallback : AccountApi.ResultCallback<PostDynamicEntity?> {
            override fun onSuccess(mData: PostDynamicEntity?) {
                if (null != mData && null != mData.resultData) {
                    // State 0 hides the status text on later binds. The server's moment_id
                    // replaces the local id, so later likes, comments and deletes address the
                    // posted moment.
                    momentBean.setmSendState(0)
                    momentBean.id = mData.resultData.moment_id
                    if (null != sendingView) {
                        sendingView.visibility = View.GONE
                    }
                    //存入数据库
                    val entity = FriendCircleListDatabaseEntity()
                    // Caches the posted moment with its main fields, plus the whole bean as JSON
                    // in mFullData. insertOrReplace overwrites a row with the same key instead of
                    // failing.
                    entity.setMoment_id(momentBean.id.toString())
                        .setIcon(momentBean.icon)
                        .setName(momentBean.name)
                        .setAccid(momentBean.accid)
                        .setUser_id(momentBean.user_id)
                        .setContent(momentBean.content)
                        .setCreate_time(momentBean.create_time)
                        .setLikeid(momentBean.likeid)
                        .setLikenum(momentBean.likenum)
                        .setLink(momentBean.link)
                        .setLink_type(momentBean.link_type)
                        .setReplynum(momentBean.replynum)
                        .setmYear(momentBean.getmYear())
                        .setStatus(momentBean.status)
                        .setmFullData(Gson().toJson(momentBean))
                    AppApplication.getDaoSession().friendCircleListDatabaseEntityDao.insertOrReplace(entity)
                } else {
                    // A response without resultData is handled like a failure: state -1 and a
                    // resend link.
                    if (null != sendingView) {
                        momentBean.setmSendState(-1)
                        sendingView.movementMethod = LinkMovementMethod.getInstance()
                        val spannableString = SpannableString("发送失败，重新发送")
                        spannableString.setSpan(ResendSpanOnSuccess(), 5, spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        sendingView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_send_error_hint, 0, 0, 0)
                        sendingView.text = spannableString
                    }
                }
            }

            /**
             * Server-side failure. The row gets the same failed state and resend link as an upload
             * failure.
             */
            override fun onFailed(code: String, errorMsg: String) {
                if (null != sendingView) {
                    momentBean.setmSendState(-1)
                    sendingView.movementMethod = LinkMovementMethod.getInstance()
                    val spannableString = SpannableString("发送失败，重新发送")
                    spannableString.setSpan(ResendSpanOnFailure(), 5, spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    sendingView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_send_error_hint, 0, 0, 0)
                    sendingView.text = spannableString
                }
            }

            //CODE失败重发
            inner class ResendSpanOnFailure : ClickableSpan() {
                /**
                 * Retries the same moment into the same view, like the other resend spans.
                 */
                override fun onClick(widget: View) {
                    sendMoment(momentBean, sendingView)
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = AppApplication.getInstance().resources.getColor(R.color.colorPrimary)
                    ds.bgColor = 0
                    ds.isUnderlineText = false
                }
            }

            //CODE成功重发
            inner class ResendSpanOnSuccess : ClickableSpan() {
                /**
                 * Same retry as ResendSpanOnFailure, attached when the response lacked resultData.
                 */
                override fun onClick(widget: View) {
                    sendMoment(momentBean, sendingView)
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = AppApplication.getInstance().resources.getColor(R.color.colorPrimary)
                    ds.bgColor = 0
                    ds.isUnderlineText = false
                }
            }
        }
    }

    /**
     * Runs on every bind, including rebinds of recycled holders. Every view whose look depends on
     * the item is therefore set in both branches of each condition, so no state from a previous
     * item leaks through.
     */
    override fun convert(helper: BaseViewHolder, item: MomentsBean?) {
        if (null == item) {
            return
        }
        val mGallery = helper.getView<RecyclerView>(R.id.mRecyclerView_ifc_gallery)
        val mComments = helper.getView<RecyclerView>(R.id.mRecyclerView_ifc_comment)
        val mMore = helper.getView<TextView>(R.id.txt_ifc_more)
        val txtLike = helper.getView<TextView>(R.id.txt_ifc_like)
        val txtSeeDetails = helper.getView<TextView>(R.id.txt_ifc_see_details)
        val txtComment = helper.getView<TextView>(R.id.txt_ifc_comment)
        val txtSendState = helper.getView<TextView>(R.id.txt_ifc_send_state)
        val nativeAdLayout : FrameLayout? = helper.getView<FrameLayout>(R.id.layout_native_ad)
        val adDivider : View ? = helper.getView(R.id.view_ifc_line_ad)
        // Every fifth layout position (0, 5, 10, …) gets an ad slot above the moment. All other
        // rows hide the slot and its divider.
        if (helper.layoutPosition % 5 == 0){
            nativeAdLayout?.visibility = View.VISIBLE
            adDivider?.visibility = View.VISIBLE
            // Clears any ad view left from an earlier bind of this recycled holder before a new
            // request.
            nativeAdLayout?.removeAllViews()
            // Requests one ad as wide as the screen minus 45dp, with height 0 and a 5000 ms
            // timeout.
            val mRequestParameters = AMPSRequestParameters.Builder()
                    .setSpaceId("YOUR_AMPS_SPACE_ID")
                    .setTimeOut(5000)
                    .setWidth(DisplayUtils.getScreenWidth(mContext) - DisplayUtils.dpToPx(mContext,45f))
                    .setHeight(0)
                    .setAdCount(1)
                    .build()
            // A new request is made on every bind of an ad row, including rebinds after scrolling.
            // The listener captures this holder's layout, so the result lands in whatever item the
            // holder shows when it arrives. mContext must be a non-null Activity, or the cast
            // fails.
            ampsNativeAd = AMPSNativeAd((mContext as Activity?)!!, mRequestParameters, object: AMPSNativeLoadEventListener {
                override fun onAmpsAdLoad(resultList: List<AMPSNativeAdExpressInfo>) {
                    // Only the first returned ad is used. It is rendered into the slot through
                    // AdExpressListener.
                    if (!resultList.isEmpty()) {
                        ampsNativeAdExpressInfo = resultList[0]
                        bindNativeExpressListener(ampsNativeAdExpressInfo!!, nativeAdLayout)
                        ampsNativeAdExpressInfo!!.render()
                    } else {
                        nativeAdLayout?.visibility = View.GONE
                        adDivider?.visibility = View.GONE
                    }
                }

                // Load failure hides the slot and divider, so the row shows only the moment.
                override fun onAmpsAdFailed(error: AMPSError) {
                    nativeAdLayout?.visibility = View.GONE
                    adDivider?.visibility = View.GONE
                    val logMsg = "onAmpsAdFailed: code=" + error.code + ", msg=" + error.message
                }
            })
            ampsNativeAd!!.loadAd()
        }else{
            nativeAdLayout?.visibility = View.GONE
            adDivider?.visibility = View.GONE
        }
        // Like label: 0 or fewer shows the word for like, 1 to 999 shows the number, and 1000 or
        // more shows 999+.
        helper.setText(R.id.txt_ifc_name, item.name)
            .setText(R.id.txt_ifc_time, FriendCircleTimeUtils.formatTime(item.create_time))
            .setText(R.id.txt_ifc_like, if (item.likenum <= 0) "赞" else if (item.likenum > 999) "999+" else item.likenum.toString())
            .setVisible(R.id.txt_ifc_delete, TextUtils.equals(item.accid, UserCache.getAccount()))
        // State 0 means already posted, and the status text is hidden. Any other value shows it.
        txtSendState.visibility = if (item.getmSendState() == 0) View.GONE else View.VISIBLE
        // A pending moment starts its upload here, from binding. Later rebinds while it is
        // still being sent only show the sending text.
        if (item.getmSendState() > 0) {
            if (mSendingMoments.add(item)) sendMoment(item, txtSendState) else txtSendState.text = "发送中..."
        } else {
            // Covers every state of 0 or below. For 0 the text is filled but stays hidden. For -1
            // it shows the failure text with a tap-to-resend span that reposts this moment.
            txtSendState.movementMethod = LinkMovementMethod.getInstance()
            val spannableString = SpannableString("发送失败，重新发送")
            spannableString.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    sendMoment(item, txtSendState)
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = AppApplication.getInstance().resources.getColor(R.color.colorPrimary)
                    ds.bgColor = 0
                    ds.isUnderlineText = false
                }
            }, 5, spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            txtSendState.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_send_error_hint, 0, 0, 0)
            txtSendState.text = spannableString
        }
        ImageLoader2.loadAvatarUrlCircle(AppApplication.getInstance(), helper.getView(R.id.image_ifc_header), item.icon)
        //广告显示
        if (item.id == -1001) {
            txtLike.visibility = View.GONE
            txtComment.visibility = View.GONE
            mComments.visibility = View.GONE
            txtSeeDetails.visibility = View.VISIBLE
            mMore.visibility = View.VISIBLE
            mMore.text = "广告"
            mMore.setTextColor(AppApplication.getInstance().resources.getColor(R.color.color_aaaaaa_content_text))
            mMore.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            mMore.setBackgroundResource(R.drawable.round_rect_frame_aaaaaa_radius_6)
        } else {
            // Restores the normal controls, since this holder may last have shown an ad item.
            txtSeeDetails.visibility = View.GONE
            txtLike.visibility = View.VISIBLE
            txtComment.visibility = View.VISIBLE
            helper.setOnClickListener(R.id.txt_ifc_delete, DeleteClickListener(item, helper))
                .setOnClickListener(R.id.image_ifc_header, View.OnClickListener {
                    if (!TextUtils.isEmpty(item.accid)) {
                        UserDataActivity.startAction(mContext, item.accid)
                    }
                })
            // The more button is hidden on the user's own moments, because its dialog offers
            // reporting.
            mMore.visibility = if (TextUtils.equals(item.accid, UserCache.getAccount())) View.GONE else View.VISIBLE
            mMore.text = AppApplication.getInstance().getString(R.string.more)
            // Resets size, colour and background that the ad branch may have changed on this
            // recycled view.
            mMore.setTextSize(TypedValue.COMPLEX_UNIT_SP, 4f)
            mMore.setTextColor(AppApplication.getInstance().resources.getColor(R.color._cbcbcb))
            mMore.setBackgroundResource(0)
            // Hides any open comment input through onHideComment(0), then opens the actions
            // dialog. Picking position 0 opens the report screen for this moment.
            mMore.setOnClickListener {
                if (mIFriendCircleCommentListener != null) {
                    mIFriendCircleCommentListener.onHideComment(0)
                }
                FirendCircleMoreActionsDialog(mContext).setOnItemClickListener { adapter, view, position ->
                        if (position == 0) {
                            GenericReportActivity.start(mContext as Activity, mReportContent, item.id.toString())
                        }
                }.show()
            }
        }
        //内容
        val txtContent = helper.getView<CXExpandableTextView>(R.id.txt_ifc_content)
        // The expand view starts hidden and is handed to the content view along with a five-line
        // limit. Empty content hides the whole block.
        val txtExpand = helper.getView<TextView>(R.id.txt_ifc_expand)
        txtExpand.visibility = View.GONE
        txtContent.setmExpandTextView(txtExpand)
        txtContent.setmMaxLines(5)
        txtContent.text = item.content
        txtContent.visibility = if (!TextUtils.isEmpty(item.content)) View.VISIBLE else View.GONE
        //点赞
        var likedId = queryLikeID(item)
        txtLike.isSelected = likedId != -1
        txtLike.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                //点赞或取消赞
                if (txtLike.isSelected) {
                    // The like id is looked up again at click time, because like and unlike
                    // callbacks change item.likes after this bind.
                    likedId = queryLikeID(item)
                    unLike(likedId.toString(), txtLike, item)
                } else {
                    like(item.id.toString(), txtLike, item)
                }
            }
        })
        //画廊
        val imageBeans: MutableList<ImagesBean> = if (item.images == null) ArrayList() else item.images
        val galleryAdapter = FriendCircleGalleryAdapter(R.layout.item_friend_circle_gallery, imageBeans, true)
        // Column count: more than one image gives 3. A single image or none gives 1 for an ad item
        // and 2 otherwise. Example: 4 images gives 3 columns.
        val circleGalleryGridLayoutManager = GridLayoutManager(mContext, if (imageBeans.size > 1) {
            3
        } else if (item.id == -1001) 1 else 2)
        mGallery.setLayoutManager(circleGalleryGridLayoutManager)
        mGallery.setAdapter(galleryAdapter)
        mGallery.setNestedScrollingEnabled(false)
        // Taps on the gallery are forwarded to the adapter's own item click listener. The position
        // has header rows subtracted to give the data index.
        FriendCircleViews.bind(mGallery, object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (onItemClickListener != null) {
                    onItemClickListener!!.onItemClick(this@FriendCircleAdapter, helper.convertView, helper.adapterPosition - headerLayoutCount)
                }
            }
        })
        //评论
        val commentAdapter = FriendCircleCommentAdapter(R.layout.item_friend_circle_comment, item.replies, true, item.id.toString(), helper.adapterPosition)
        val circleCommentLinearLayoutManager = LinearLayoutManager(mContext)
        mComments.setLayoutManager(circleCommentLinearLayoutManager)
        mComments.setAdapter(commentAdapter)
        mComments.visibility = if (null == item.replies || item.replies.isEmpty()) View.GONE else View.VISIBLE
        commentAdapter.setOnItemClickListener { adapter, view, position ->
            if (position < 0 || item.replies == null || item.replies.size <= position) return@setOnItemClickListener
            // Only replies with a positive user_id by another account open the reply input.
            // Tapping your own comment does nothing.
            if (item.replies[position].user_id > 0) {
                //判断是不是自己的评论
                if (!TextUtils.equals(item.replies[position].accid.toString(), UserCache.getAccount())) {
                    //显示软键盘评论窗口
                    if (mIFriendCircleCommentListener != null) mIFriendCircleCommentListener.onReplyComment(AppApplication.getInstance().getString(R.string.reply_comment, item.replies[position].name), item.replies[position], commentAdapter, null)
                }
            }
        }
        // Sets bLongPress, tints the pressed row and opens the copy/delete popup. The flag and
        // tint are cleared again when the popup is dismissed. Returning true consumes the long
        // press, so no click follows.
        commentAdapter.setOnItemLongClickListener { adapter, view, position ->
            commentAdapter.bLongPress = true
            //显示复制留言和删除留言
            if (item.replies != null && item.replies.size > position) {
                val cd = AppApplication.getInstance().resources.getColor(R.color._becbe8)
                view.setBackgroundColor(cd)
                showCommentActions(view, item.replies[position], position, commentAdapter)
            }
            true
        }
        txtComment.setOnClickListener { //弹出评论弹窗
            if (mIFriendCircleCommentListener != null) mIFriendCircleCommentListener.onComment(item, mComments)
        }
    }

    /**
     * Removes the reply at the position captured on long press, then refreshes the comment list.
     * Failure is silent.
     */
    private class DeleteCommentCallback(private val adapter: FriendCircleCommentAdapter?, private val position: Int) : AccountApi.ResultCallback<Boolean?> {
        override fun onSuccess(mData: Boolean?) {
            if (null != adapter) {
                adapter.data.removeAt(position)
                adapter.notifyDataSetChanged()
            }
        }

        override fun onFailed(code: String?, errorMsg: String?) {}
    }

    //删除评论
    private fun deleteComment(commentId: String, mPostion: Int, adapter: FriendCircleCommentAdapter) {
        // An empty comment id sends no request.
        if (TextUtils.isEmpty(commentId)) return
        FriendCircleApi.instance.deleteComment(commentId, DeleteCommentCallback(adapter, mPostion))
    }

    //查询朋友圈是否被点赞过
    private fun queryLikeID(item: MomentsBean): Int {
        if (null != item.likes && !item.likes.isEmpty()) {
            for (like in item.likes) {
                if (TextUtils.equals(UserCache.getAccount(), like.accid.toString())) {
                    return like.id
                }
            }
        }
        return -1
    }

    //取消点赞
    private fun unLike(likeId: String, view: TextView, item: MomentsBean?) {
        // UnlikeCallback updates the button and the moment once the server confirms.
        FriendCircleApi.instance.unLike(likeId, UnlikeCallback(view, item))
    }

    /**
     * On success it clears the selected state, lowers likenum by one, removes every like entry
     * from the current account and redraws the label. Failure is silent.
     */
    private class UnlikeCallback(private val view: TextView, private val item: MomentsBean?) : AccountApi.ResultCallback<FirendCircleLikeUnlikeEntity?> {
        override fun onSuccess(mData: FirendCircleLikeUnlikeEntity?) {
            view.isSelected = false
            if (null != item) {
                item.likenum = item.likenum - 1
                if (null != item.likes) {
                    val it = item.likes.iterator()
                    if (null != it) {
                        while (it.hasNext()) {
                            val bean = it.next()
                            if (null == bean) continue
                            if (TextUtils.equals(UserCache.getAccount(), bean.accid)) {
                                it.remove()
                            }
                        }
                    }
                }
                // Example: likenum 1 drops to 0, and the label falls back to the like word instead
                // of showing 0.
                view.text = if (item.likenum <= 0) "赞" else if (item.likenum > 999) "999+" else item.likenum.toString()
            }
        }

        override fun onFailed(code: String?, errorMsg: String?) {}
    }

    //显示弹出菜单
    private fun showCommentActions(mView: View, reply: RepliesBean, position: Int, commentAdapter: FriendCircleCommentAdapter) {
        // The popup is placed above the comment by a negative y offset: y143 per visible action
        // row plus y62. Your own comment shows copy and delete, so the offset is -(2 × y143 +
        // y62). Anyone else's shows only copy, giving -(y143 + y62).
        PopupWindowBuilder.create()
            .with(mContext)
            .setContentView(R.layout.layout_friend_circle_comment_actions)
            .setBackgroundDrawable(BitmapDrawable())
            .setFocusable(true)
            .setOutsideTouchable(true)
            .setSize(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            .bindViews(object : ItemBindListener<View> {
                override fun onBind(view: View?, id: Int) {
                    if (id == R.id.txt_lfcca_delete) {
                        // Delete is offered only for comments written by the logged-in account.
                        view!!.visibility = if (TextUtils.equals(reply.accid, UserCache.getAccount())) View.VISIBLE else View.GONE
                    }
                }
            }, R.id.txt_lfcca_copy, R.id.txt_lfcca_delete)
            .setOnClick(R.id.txt_lfcca_copy, object : ItemClickListener {
                override fun onClick(window: PopupWindow, view: View?, group: RadioGroup?, checkedId: Int) {
                    // Copies the comment text to the clipboard, confirms with a toast and closes
                    // the popup.
                    ClipboardUtil.clipboardCopyText(mContext, reply.content)
                    ToastUtils.show("已复制")
                    window.dismiss()
                }
            })
            .setOnClick(R.id.txt_lfcca_delete, object : ItemClickListener {
                override fun onClick(window: PopupWindow, view: View?, group: RadioGroup?, checkedId: Int) {
                    if (null != reply) {
                        // The position captured at long press goes to DeleteCommentCallback, which
                        // removes that index once the server confirms.
                        deleteComment(reply.id.toString(), position, commentAdapter)
                    }
                    window.dismiss()
                }
            })
            .setActionCallback(object : ActionCallback {
                override fun onAction() {
                    // Clears the tint that the long-press handler put on the comment row.
                    mView.setBackgroundColor(0)
                }
            })
            .setOnDismissListener(object : PopupWindow.OnDismissListener {
                override fun onDismiss() {
                    // Dismissal also clears bLongPress, which the long-press handler set.
                    mView.setBackgroundColor(0)
                    commentAdapter.bLongPress = false
                }
            })
            .showAsDropDown(mView, 0, ((AppApplication.getInstance().resources.getDimension(R.dimen.y143) * (if (TextUtils.equals(reply.accid, UserCache.getAccount())) 2 else 1) + AppApplication.getInstance().resources.getDimension(R.dimen.y62)) * -1).toInt())
    }

    //弹出评论窗口
    private fun showPostCommentDialog(moment: MomentsBean, recycler: RecyclerView) {
        // The dialog is built and configured once, then reused. Its window is made translucent,
        // resizes for the keyboard and has no dim.
        if (null == mPostCommentDialog) {
            mPostCommentDialog = BottomSheetDialog(mContext)
            mPostCommentDialog!!.setContentView(R.layout.layout_firend_circle_post_comment)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (null != mPostCommentDialog!!.window) {
                    mPostCommentDialog!!.window!!.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                    mPostCommentDialog!!.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                    mPostCommentDialog!!.window!!.setDimAmount(0f)
                }
            }
        }
        mPostCommentDialog!!.show()
        val btnSend = mPostCommentDialog!!.findViewById<Button>(R.id.btn_lfcpc_send)
        val edtComment = mPostCommentDialog!!.findViewById<EditText>(R.id.edt_lfcpc_comment)
        val imgEmoji = mPostCommentDialog!!.findViewById<ImageButton>(R.id.img_lfcpc_emojy)
        // The watcher shows the send button only while the field has text.
        edtComment!!.addTextChangedListener(CommentTextWatcher(btnSend))
        btnSend!!.setOnClickListener {
            // Sends the text for this moment, clears the field and closes the dialog. The reply
            // list is updated later by SendCommentCallback.
            sendComment(edtComment.text.toString(), moment, recycler)
            edtComment.setText("")
            mPostCommentDialog?.dismiss()
        }
    }

    /**
     * Asks for confirmation before deleting the moment bound to this holder.
     */
    private inner class DeleteClickListener(private val item: MomentsBean, private val holder: BaseViewHolder) : View.OnClickListener {
        override fun onClick(v: View) {
            DialogUtils2.showMessageDialog(mContext, "提示", "确定要删除吗？", "取消", "删除", DeleteConfirmListener())
        }

        inner class DeleteConfirmListener : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, which: Int) {
                // adapterPosition is read when the user confirms, not at bind time, so it reflects
                // any rows that moved in between.
                deleteFriendCircle(item.id.toString(), holder!!.adapterPosition)
            }
        }
    }

    /**
     * position is an adapter position that includes headers. The data index is position minus
     * headerLayoutCount. Example: with one header, adapter position 3 removes data index 2 and
     * notifies removal at 3. The listener is told afterwards so the host can react.
     */
    private fun deleteFriendCircle(momentId: String, position: Int) {
        FriendCircleApi.instance.deleteMoment(momentId, object: AccountApi.ResultCallback<Boolean> {
            override fun onSuccess(mData: Boolean?) {
                if (data != null && data.size > position - headerLayoutCount) {
                    data.removeAt(position - headerLayoutCount)
                }
                notifyItemRemoved(position)
                mIFriendCircleCommentListener?.onDeleteMoment()

            }
            override fun onFailed(code: String?, errorMsg: String?) {
            }
        })
    }

    /**
     * Listens to the comment field and toggles the send button's visibility as the text changes.
     */
    private class CommentTextWatcher(private val sendButton: Button?) : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
        override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
        override fun afterTextChanged(editable: Editable?) {
            sendButton?.visibility = if (!TextUtils.isEmpty(editable)) View.VISIBLE else View.GONE
        }
    }


    //点赞
    private fun like(momentId: String, view: TextView, item: MomentsBean?) {
        // LikeCallback selects the button and records the new like locally once the server
        // confirms.
        FriendCircleApi.instance.like(momentId, LikeCallback(view, item))
    }


    /**
     * On success it adds a like entry for the current account with the server's like id, raises
     * likenum and redraws the label. Failure is silent.
     */
    private class LikeCallback(private val view: TextView, private val item: MomentsBean?) : AccountApi.ResultCallback<FirendCircleLikeUnlikeEntity?> {
        override fun onSuccess(mData: FirendCircleLikeUnlikeEntity?) {
            // Set before the resultData check below, so a response without resultData still shows
            // the button as liked but leaves the count unchanged.
            view.isSelected = true
            if (null != item) {
                var likeLists = item.likes
                if (null == likeLists) {
                    likeLists = ArrayList()
                    item.likes = likeLists
                }
                val bean = MomentsBean.LikesBean()
                bean.create_time = System.currentTimeMillis().toString()
                bean.user_id = UserCache.getmUserID()
                bean.accid = UserCache.getAccount()
                // A response without resultData skips the local update.
                bean.id = mData?.resultData?.likeid ?: return
                likeLists!!.add(bean)
                // Example: likenum 999 becomes 1000, and the label shows 999+. The count is at
                // least 1 here, so the like word never appears.
                item.likenum = item.likenum + 1
                val title = if (item.likenum > 999) "999+" else item.likenum.toString()
                view.text = title
            }
        }

        override fun onFailed(code: String?, errorMsg: String?) {}
    }

    /**
     * Receives render and close events for one express ad and updates the FrameLayout slot it was
     * created with.
     */
    inner class AdExpressListener(private val layout : FrameLayout?) : AMPSNativeAdExpressListener() {
        override fun onAdShow() {

        }

        override fun onAdClicked() {

        }

        /**
         * A closed ad removes its view and hides the slot. The divider set up in convert stays as
         * it is.
         */
        override fun onAdClosed(v: View) {
            layout?.removeView(v)
            layout?.visibility = View.GONE
        }

        /**
         * Replaces any earlier content with the rendered ad view and shows the slot.
         */
        override fun onRenderSuccess(v: View, width: Float, height: Float) {
            layout?.removeAllViews()
            layout?.addView(v)
            layout?.visibility = View.VISIBLE
        }

        /**
         * A failed render empties and hides the slot.
         */
        override fun onRenderFail(view: View, msg: String, code: Int) {
            val logMsg = "onRenderFail: $msg ($code)"
            layout?.removeAllViews()
            layout?.visibility = View.GONE
        }
    }

    /**
     * 绑定模板广告
     *
     * @param adWrapper 广告包装类
     */
    private fun bindNativeExpressListener(adWrapper: AMPSNativeAdExpressInfo, layout : FrameLayout?) {
        // Must be called before render(), as convert does, so the render result reaches this row's
        // layout.
        adWrapper.setAMPSNativeAdExpressListener(AdExpressListener(layout))
    }


}
