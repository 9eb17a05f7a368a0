/*
 * Shows the details screen for one moment, with its likes and comments, and lets the user like,
 * unlike, comment, reply, copy or delete comments, and open a report screen. initPresenter reads
 * the moment id and list position from the launching intent and requests the details through
 * FriendCircleApi, handing this activity to a FriendCircleDetailsCallback. Most later actions read
 * and mutate mMomentBean in place, and skip their data changes while it is null. After a
 * successful request, each callback updates the RecyclerView adapters and writes an "mActions"
 * tag, usually with the bean, into mIntent, which finish hands back with RESULT_OK. Comment input
 * uses one shared EditText, emoticon picker and send button, and the button's click listener is
 * swapped depending on whether a comment or a reply is being written.
 */
package com.velsanor.talk.ui.friendscircle.activity

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RadioGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velsanor.common.base.BaseModel
import com.velsanor.common.base.BasePresenterKT
import com.velsanor.common.util.ToastUtils
import com.velsanor.talk.R
import com.velsanor.talk.app.AppApplication
import com.velsanor.talk.base.BaseActivity
import com.velsanor.talk.ui.friendscircle.adapter.FriendCircleCommentAdapter
import com.velsanor.talk.ui.friendscircle.adapter.FriendCircleDetailsCommentAdapter
import com.velsanor.talk.ui.friendscircle.adapter.FriendCircleDetailsLikesAdapter
import com.velsanor.talk.ui.friendscircle.adapter.FriendCircleGalleryAdapter
import com.velsanor.talk.ui.friendscircle.adapter.SendButtonWatcher
import com.velsanor.talk.ui.friendscircle.entity.CommentPaginationEntity
import com.velsanor.talk.ui.friendscircle.entity.FirendCircleLikeUnlikeEntity
import com.velsanor.talk.ui.friendscircle.entity.MomentsBean
import com.velsanor.talk.ui.friendscircle.entity.sendCommentEntity
import com.velsanor.talk.ui.friendscircle.utils.FriendCircleApi
import com.velsanor.talk.ui.friendscircle.utils.FriendCircleCommentListener
import com.velsanor.talk.ui.request.AccountApi
import com.velsanor.talk.utils.KeyboardUtils2
import com.velsanor.talk.utils.PopupWindowBuilder
import com.velsanor.talk.widget.FirendCircleMoreActionsDialog
import com.velsanor.talk.widget.MyToolbar
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.selbelia.mpImSdk.Remote.ChatManager
import com.netease.nim.uikit.UserCache
import com.netease.nim.uikit.common.util.string.StringUtil
import com.netease.nim.uikit.common.util.sys.ClipboardUtil
import com.netease.nim.uikit.model.ToolBarOptions
import com.netease.nim.uikit.session.emoji.IEmoticonSelectedListener
import com.netease.nim.uikit.session.emoji.MoonUtil
import java.util.ArrayList

class FriendCircleDetailsActivity : BaseActivity<BasePresenterKT, BaseModel>(), FriendCircleCommentListener {
    /**
     * Each read of these properties calls findViewById again, so nothing is cached and they are
     * only usable after the layout has been set.
     */
    private val edt_afc_comment: EditText get() = findViewById(R.id.edt_afc_comment)
    private val btn_afc_send: Button get() = findViewById(R.id.btn_afc_send)
    private val mEmoticonPickerView_afc: com.netease.nim.uikit.session.emoji.EmoticonPickerView get() = findViewById(R.id.mEmoticonPickerView_afc)
    /**
     * Set in initPresenter to the launching intent, or to an empty Intent when there is none.
     * Callbacks add the action tag and bean to it, and finish returns it to the caller.
     */
    lateinit var mIntent: Intent
    /**
     * Stays empty when the intent carries no "mMomentID" extra; initPresenter then makes no
     * details request.
     */
    var mMomentID = ""
    /**
     * Position passed by the caller, -1 when absent; it is only stored here.
     */
    var mPostion: Int = -1
    /**
     * The moment being shown. Comment, like, unlike, delete and pagination callbacks change it in
     * place, and the changed object is what goes back to the caller.
     */
    var mMomentBean: MomentsBean? = null
    var mFriendCircleGalleryAdapter: FriendCircleGalleryAdapter? = null
    var mFriendCircleDetailsLikesAdapter: FriendCircleDetailsLikesAdapter? = null
    var mFriendCircleDetailsCommentAdapter: FriendCircleDetailsCommentAdapter? = null
    var mPostCommentDialog: BottomSheetDialog? = null
    private var misLoading = false
    /**
     * Kept so the toolbar item can be reached outside the menu callbacks.
     */
    var btn_right: MenuItem? = null
    /**
     * Report reasons passed to GenericReportActivity, loaded from the application's resources when
     * the activity object is constructed.
     */
    var mReportContent: Array<String> = AppApplication.getInstance().resources.getStringArray(R.array.friend_circle_report_content)

    /**
     * Page number sent by commentPagination; its failure path only decrements it while it is above
     * 1, so that path never takes it below 1.
     */
    var mPage = 1
    /**
     * Set by commentPagination: false when a page comes back with no replies, true otherwise.
     */
    var mLoadMoreEnable = true

    /**
     * Runs each time the menu is prepared, so the more icon is set again and the item is hidden
     * again on every pass, whatever visibility it had before.
     */
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        btn_right = menu.findItem(R.id.btn_right)
        btn_right!!.setIcon(R.mipmap.icon_more)
        btn_right!!.isVisible = false
        return super.onPrepareOptionsMenu(menu)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_friend_circle_details
    }

    override fun initPresenter() {
        // Falls back to an empty Intent so mIntent always has a value for finish and the callbacks
        // to write into.
        mIntent = if (intent == null) Intent() else intent
        // hasExtra guards the absent case, which yields an empty id instead of a lookup.
        mMomentID = if (mIntent.hasExtra("mMomentID")) mIntent.getStringExtra("mMomentID").toString() else ""
        mPostion = mIntent.getIntExtra("mPostion", -1)
        // Without an id no request is sent, and mMomentBean stays null, so the comment, like and
        // pagination calls do nothing to it.
        if (TextUtils.isEmpty(mMomentID))
            return
        friendCircleDetails()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.single_item_menu, menu)
        return true
    }

    /**
     * Setting the result here means every way out, including the back key and deleteFriendCircle,
     * returns mIntent with the last action tag written. RESULT_OK is used even when nothing
     * changed.
     */
    override fun finish() {
        setResult(Activity.RESULT_OK, mIntent)
        super.finish()
    }

    /**
     * Only position 0 of the more-actions dialog is handled: it opens the report screen for this
     * moment id. Every item still falls through to super.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.btn_right) {
            FirendCircleMoreActionsDialog(mContext).setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View?, position: Int) {
                    if (position == 0) {
                        // Shadows mContext with an Activity-typed copy, because
                        // GenericReportActivity.start takes an Activity.
                        val mContext = mContext as Activity
                        GenericReportActivity.start(mContext, mReportContent, mMomentID)
                    }
                }
            }).show()
        }

        return super.onOptionsItemSelected(item)
    }

    override fun initView() {
        setToolBar(findViewById<MyToolbar>(R.id.mToolbar), ToolBarOptions())
        val txt_title = findViewById<TextView>(R.id.txt_title)
        // The title is a fixed string, not taken from the moment.
        txt_title.text = "详情"

        val txt_ifc_more = findViewById<TextView>(R.id.txt_ifc_more)
        // The "more" view in the shared item layout is hidden on this screen.
        txt_ifc_more.visibility = View.GONE
        initComment()
    }

    /**
     * Wires the bottom comment bar: emoticon toggle, touch handling, emoticon insertion, length
     * limit and the default send action.
     */
    private fun initComment() {
        edt_afc_comment.clearFocus()
        val mConstraintLayout_afc_comment = findViewById<ConstraintLayout>(R.id.mConstraintLayout_afc_comment)
        mConstraintLayout_afc_comment.visibility = View.VISIBLE
        val img_afc_emojy = findViewById<ImageButton>(R.id.img_afc_emojy)
        // Toggles between picker and keyboard. When the picker is open, the input switches to
        // resize mode and the keyboard is shown; otherwise it switches to pan mode and the
        // keyboard is hidden. The picker's visibility is flipped last, based on the state it had
        // before the click.
        img_afc_emojy.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (mEmoticonPickerView_afc.visibility == View.VISIBLE) {
                    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                    edt_afc_comment.requestFocus()
                    KeyboardUtils2.showKeyboard(edt_afc_comment, this@FriendCircleDetailsActivity)
                } else {
                    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
                    edt_afc_comment.clearFocus()
                    KeyboardUtils2.hideKeyboard(edt_afc_comment, this@FriendCircleDetailsActivity)
                }
                mEmoticonPickerView_afc.visibility = if (mEmoticonPickerView_afc.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            }
        })

        // Touching the field while the picker is open closes the picker and restores resize mode.
        // Returning false lets the EditText still handle the touch, so it gains focus and brings
        // up the keyboard.
        edt_afc_comment.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View?, event: MotionEvent?): Boolean {
                if (mEmoticonPickerView_afc.visibility == View.VISIBLE) {
                    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                    mEmoticonPickerView_afc.visibility = View.GONE
                }
                return false
            }
        })

        mEmoticonPickerView_afc.show(object : IEmoticonSelectedListener {
            override fun onEmojiSelected(key: String) {
                val mText = edt_afc_comment.text
                // The picker reports its delete key as this string. It is replayed as a
                // KEYCODE_DEL key press, so the field deletes exactly as a backspace would.
                if (key == "/DEL") {
                    edt_afc_comment.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
                } else {
                    // With no selection the index can be -1, so start is clamped to 0. Example:
                    // with the cursor at 4 and nothing selected, start and end are both 4 and the
                    // key text is inserted at index 4.
                    var start = edt_afc_comment.selectionStart
                    val end = edt_afc_comment.selectionEnd
                    start = if (start < 0) 0 else start
                    mText.replace(start, if (start < 0) 0 else end, key)
                }
            }

            override fun onStickerSelected(categoryName: String, stickerName: String) {
            }
        })

        edt_afc_comment.addTextChangedListener(object : TextWatcher {
            // Filled by onTextChanged with the start and length of the latest change, so
            // afterTextChanged converts emoticons only in the text that just changed.
            private var lastStart: Int = 0
            private var lastCount: Int = 0

            override fun afterTextChanged(editable: Editable) {
                if (btn_afc_send != null)
                    btn_afc_send.visibility = if (!TextUtils.isEmpty(editable)) View.VISIBLE else View.GONE
                // Turns emoticon key text in the changed range into emoticon spans within the same
                // Editable.
                MoonUtil.replaceEmoticons(this@FriendCircleDetailsActivity, editable, lastStart, lastCount)
                var editEnd = edt_afc_comment.selectionEnd
                // 删除多余的内容
                edt_afc_comment.removeTextChangedListener(this)
                // The watcher is removed first so these deletions do not re-enter
                // afterTextChanged. Characters before the cursor are removed one at a time until
                // StringUtil.counterChars reports 5000 or less, or the cursor reaches 0. Example:
                // if the count is 5002 with the cursor at the end, and each removal lowers it by
                // one, two characters are deleted.
                while (StringUtil.counterChars(editable.toString()) > 5000 && editEnd > 0) {
                    editable.delete(editEnd - 1, editEnd)
                    editEnd--
                }
                // The cursor is put where trimming stopped, then the watcher is re-attached for
                // later edits.
                edt_afc_comment.setSelection(editEnd)
                edt_afc_comment.addTextChangedListener(this)

            }

            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
                this.lastStart = start
                this.lastCount = count
            }
        })

        // Default send action: posts a top-level comment. onComment and onReplyComment replace
        // this listener each time they run.
        btn_afc_send.setOnClickListener {
            val content = edt_afc_comment.text.toString()
            if (!TextUtils.isEmpty(content)) {
                sendComment(content)
                edt_afc_comment.setText("")
            }
            // Runs even when the text is empty, so tapping send always closes the input.
            hideCommentLayout()
        }
    }

    /**
     * Closes both the picker and the keyboard. When the picker was open, resize mode is restored
     * first so the next keyboard resizes the layout.
     */
    internal fun hideCommentLayout() {
        if (mEmoticonPickerView_afc.visibility == View.VISIBLE) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            mEmoticonPickerView_afc.visibility = View.GONE
        }
        edt_afc_comment.clearFocus()
        KeyboardUtils2.hideKeyboard(edt_afc_comment, this)
    }

    /**
     * Shows the keyboard and then hides the picker, so only the keyboard is left on screen.
     */
    private fun showCommentLayout() {
        edt_afc_comment.requestFocus()
        KeyboardUtils2.showKeyboard(edt_afc_comment, this)
        if (mEmoticonPickerView_afc.visibility == View.VISIBLE) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            mEmoticonPickerView_afc.visibility = View.GONE
        }
    }

    private fun friendCircleDetails() {
        // The response is handled by FriendCircleDetailsCallback, which is given this activity.
        FriendCircleApi.instance.momentDetails(mMomentID, FriendCircleDetailsCallback(this))
    }

    private fun sendComment(content: String) {
        // Does nothing while mMomentBean is null. The empty third argument marks a top-level
        // comment, while replyComment passes the replied user's id.
        if (mMomentBean == null) return
        FriendCircleApi.instance.sendComment(content, mMomentBean!!.id.toString(), "", object : AccountApi.ResultCallback<sendCommentEntity> {
            override fun onSuccess(entity: sendCommentEntity?) {
                if (entity != null && entity.resultData != null) {
                    // When replies is null a new list is made. The inequality holds only in that
                    // case, and the comment adapter is then pointed at the new list so the notify
                    // below shows it.
                    val mComments = mMomentBean!!.replies ?: ArrayList()
                    if (mComments != mMomentBean!!.replies) {
                        val mRecyclerView_ifc_comment = findViewById<RecyclerView>(R.id.mRecyclerView_ifc_comment)
                        val mFriendCircleDetailsCommentAdapter = mRecyclerView_ifc_comment.adapter as FriendCircleDetailsCommentAdapter
                        mFriendCircleDetailsCommentAdapter.setNewData(mComments)
                    }
                    // The server's copy of the new comment is appended at the end, and the list is
                    // stored back on the bean.
                    mComments.add(entity.resultData.reply)
                    mMomentBean!!.replies = mComments
                    // There is at least one comment now, so the comment list and its divider are
                    // made visible.
                    if (findViewById<RecyclerView>(R.id.mRecyclerView_ifc_comment) != null && findViewById<RecyclerView>(R.id.mRecyclerView_ifc_comment).adapter != null) {
                        findViewById<RecyclerView>(R.id.mRecyclerView_ifc_comment).adapter!!.notifyDataSetChanged()
                        val mRecyclerView_ifc_comment = findViewById<RecyclerView>(R.id.mRecyclerView_ifc_comment)
                        mRecyclerView_ifc_comment.visibility = View.VISIBLE
                        val view_ifc_line_one = findViewById<View>(R.id.view_ifc_line_one)
                        view_ifc_line_one.visibility = View.VISIBLE
                    }
                    // The caller is told a comment changed and gets the updated bean.
                    mIntent.putExtra("mActions", "COMMENT")
                    mIntent.putExtra("mMomentBean", mMomentBean)
                }
            }

            override fun onFailed(errcode: String?, errmsg: String?) {

            }
        })
    }

    /**
     * Ignores both arguments: it resets the hint, opens the input and binds send back to a
     * top-level comment, undoing an earlier reply binding.
     */
    override fun onComment(item: MomentsBean?, mRecyclerView: RecyclerView?) {
        edt_afc_comment.hint = "评论"
        showCommentLayout()
        btn_afc_send.setOnClickListener {
            val content = edt_afc_comment.text.toString()
            if (!TextUtils.isEmpty(content)) {
                sendComment(content)
                edt_afc_comment.setText("")
            }
            hideCommentLayout()
        }
    }

    /**
     * The hint is replaced only when mHint is non-empty, so otherwise the previous hint stays.
     * Send is rebound to reply to the given comment through the details comment adapter.
     */
    override fun onReplyComment(mHint: String?, reply: MomentsBean.RepliesBean?, mAdapter: FriendCircleCommentAdapter?, mFriendCircleDetailsCommentAdapter: FriendCircleDetailsCommentAdapter?) {
        if (!TextUtils.isEmpty(mHint))
            edt_afc_comment.hint = mHint
        showCommentLayout()
        btn_afc_send.setOnClickListener {
            val content = edt_afc_comment.text.toString()
            if (!TextUtils.isEmpty(content)) {
                replyComment(content, reply, mFriendCircleDetailsCommentAdapter)
                edt_afc_comment.setText("")
            }
            hideCommentLayout()
        }
    }

    /**
     * Does nothing without a reply target. The request uses the target's moment_id and user_id. On
     * success the new reply is appended to the given adapter's data and notifyItemInserted is
     * called at the last index. The bean itself is not changed here; it is only written into
     * mIntent.
     */
    private fun replyComment(content: String, reply: MomentsBean.RepliesBean?, mFriendCircleDetailsCommentAdapter: FriendCircleDetailsCommentAdapter?) {
        if (reply == null) return
        FriendCircleApi.instance.sendComment(content, reply.moment_id.toString(), reply.user_id.toString(), object : AccountApi.ResultCallback<sendCommentEntity> {
            override fun onSuccess(entity: sendCommentEntity?) {
                if (entity != null && entity.resultData != null) {
                    if (mFriendCircleDetailsCommentAdapter != null) {
                        mFriendCircleDetailsCommentAdapter.data.add(entity.resultData.reply)
                        mFriendCircleDetailsCommentAdapter.notifyItemInserted(mFriendCircleDetailsCommentAdapter.data.size - 1)
                    }
                    mIntent.putExtra("mActions", "COMMENT")
                    mIntent.putExtra("mMomentBean", mMomentBean)
                }
            }

            override fun onFailed(errcode: String?, errmsg: String?) {

            }
        })
    }

    /**
     * On success the like view is selected even when mMomentBean is null. The current user's like
     * is then added locally, without reloading the details.
     */
    internal fun like(momentId: String, tv_ilifc_like: TextView) {
        FriendCircleApi.instance.like(momentId, object : AccountApi.ResultCallback<FirendCircleLikeUnlikeEntity> {
            override fun onSuccess(entity: FirendCircleLikeUnlikeEntity?) {
                tv_ilifc_like.isSelected = true
                if (mMomentBean != null) {
                    var likes = mMomentBean!!.likes
                    // When likes is null, a fresh empty list is attached to the bean and adapter
                    // before the current user's entry is added to it.
                    if (likes == null) {
                        likes = ArrayList()
                        val mFriendCircleDetailsLikesAdapter = findViewById<RecyclerView>(R.id.mRecyclerView_ifc_like).adapter as FriendCircleDetailsLikesAdapter
                        mFriendCircleDetailsLikesAdapter.setNewData(likes)
                        mMomentBean!!.likes = likes
                    }
                    run {
                        // The current user's local friend info supplies the avatar; the icon is
                        // empty when there is none. The like id comes from the server response.
                        val fi = ChatManager.Instance().getLocalFriendInfo(ChatManager.Instance().userId)
                        val likesBean = MomentsBean.LikesBean()
                        likesBean.create_time = System.currentTimeMillis().toString()
                        likesBean.user_id = UserCache.getmUserID()
                        likesBean.accid = UserCache.getAccount()
                        likesBean.icon = if (fi != null) fi.avatar else ""
                        likesBean.id = entity!!.resultData.likeid
                        likes.add(likesBean)
                    }
                    // The count is incremented locally and shown capped. Example: 998 becomes 999
                    // and shows "999"; 999 becomes 1000 and shows "999+".
                    mMomentBean!!.likenum = mMomentBean!!.likenum + 1
                    tv_ilifc_like.text = if (mMomentBean!!.likenum > 999) "999+" else mMomentBean!!.likenum.toString()

                    // The like row is shown because the list now holds at least one like.
                    if (findViewById<RecyclerView>(R.id.mRecyclerView_ifc_like) != null && findViewById<RecyclerView>(R.id.mRecyclerView_ifc_like).adapter != null) {
                        findViewById<RecyclerView>(R.id.mRecyclerView_ifc_like).adapter!!.notifyDataSetChanged()
                        val lin_ifc_like = findViewById<LinearLayout>(R.id.lin_ifc_like)
                        lin_ifc_like.visibility = View.VISIBLE
                    }
                }

                // Written even when mMomentBean is null, in which case the bean extra is null.
                mIntent.putExtra("mActions", "LIKE")
                mIntent.putExtra("mMomentBean", mMomentBean)
            }

            override fun onFailed(errcode: String?, errmsg: String?) {

            }
        })
    }

    /**
     * On success the count is decremented, and every like whose accid matches the current account
     * is removed, not only the first one.
     */
    internal fun unLike(likeId: String, tv_ilifc_like: TextView) {
        FriendCircleApi.instance.unLike(likeId, object : AccountApi.ResultCallback<FirendCircleLikeUnlikeEntity> {
            override fun onSuccess(entity: FirendCircleLikeUnlikeEntity?) {
                tv_ilifc_like.isSelected = false
                if (mMomentBean != null) {
                    mMomentBean!!.likenum = mMomentBean!!.likenum - 1
                    if (mMomentBean!!.likes != null) {
                        val mLikes = mMomentBean!!.likes.iterator()
                        if (mLikes != null) {
                            while (mLikes.hasNext()) {
                                val likesBean = mLikes.next()
                                if (likesBean != null && TextUtils.equals(UserCache.getAccount(), likesBean.accid)) {
                                    mLikes.remove()
                                }
                            }
                        }
                    }
                    if (findViewById<RecyclerView>(R.id.mRecyclerView_ifc_like) != null && findViewById<RecyclerView>(R.id.mRecyclerView_ifc_like).adapter != null) {
                        findViewById<RecyclerView>(R.id.mRecyclerView_ifc_like).adapter!!.notifyDataSetChanged()
                        val lin_ifc_like = findViewById<LinearLayout>(R.id.lin_ifc_like)
                        // The like row is hidden once no likes remain.
                        lin_ifc_like.visibility = if (mMomentBean!!.likes == null || mMomentBean!!.likes.isEmpty()) View.GONE else View.VISIBLE
                    }
                    // A count of 0 or less shows the fixed label instead of a number. Example: 1
                    // becomes 0 and shows the label; 1001 becomes 1000 and shows "999+".
                    tv_ilifc_like.text = if (mMomentBean!!.likenum <= 0) "赞" else if (mMomentBean!!.likenum > 999) "999+" else mMomentBean!!.likenum.toString()
                    mIntent.putExtra("mActions", "UNLIKE")
                    mIntent.putExtra("mMomentBean", mMomentBean)
                }
            }

            override fun onFailed(errcode: String?, errmsg: String?) {

            }
        })
    }

    /**
     * position indexes momentBean.replies. The popup opens as a drop-down with a negative y
     * offset, so it sits above mView: one y143 per row plus y62. Example: if y143 were 100px and
     * y62 40px, an own comment gives -(200 + 40) = -240, and anyone else's gives -140.
     */
    internal fun showCommentActions(mView: View, momentBean: MomentsBean?, position: Int, mFriendCircleCommentAdapter: FriendCircleDetailsCommentAdapter) {
        // Own comments offer copy and delete, so the popup is two rows tall
        PopupWindowBuilder.create().with(mContext)
                .setContentView(R.layout.layout_friend_circle_comment_actions)
                .setBackgroundDrawable(BitmapDrawable())
                .setFocusable(true)
                .setOutsideTouchable(true)
                .setSize(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .bindViews(ReplyDeleteVisibility(momentBean, position), R.id.txt_lfcca_copy, R.id.txt_lfcca_delete)
                .setOnClick(R.id.txt_lfcca_copy, object : PopupWindowBuilder.ItemClickListener {
                    // Copies the text of the comment at position to the clipboard and confirms
                    // with a toast.
                    override fun onClick(popupWindow: PopupWindow, rootView: View?, radioGroup: RadioGroup?, checkedId: Int) {
                        ClipboardUtil.clipboardCopyText(mContext, (momentBean!!.replies[position]).content)
                        ToastUtils.showToast("已复制")
                        popupWindow.dismiss()
                    }
                })
                .setOnClick(R.id.txt_lfcca_delete, object : PopupWindowBuilder.ItemClickListener {
                    // Deletion goes through deleteComment, which indexes mMomentBean rather than
                    // the momentBean passed in here.
                    override fun onClick(popupWindow: PopupWindow, rootView: View?, radioGroup: RadioGroup?, checkedId: Int) {
                        if (momentBean != null)
                            deleteComment(position)
                        popupWindow.dismiss()
                    }
                })
                .setActionCallback(ClearBackgroundListener(mView))
                .setOnDismissListener(CommentPopupDismissListener(mView, mFriendCircleCommentAdapter))
                .showAsDropDown(mView, 0, ((if (TextUtils.equals((momentBean!!.replies[position]).accid, UserCache.getAccount())) AppApplication.getInstance().resources.getDimension(R.dimen.y143) * 2 else AppApplication.getInstance().resources.getDimension(R.dimen.y143) * 1) + AppApplication.getInstance().resources.getDimension(R.dimen.y62)).toInt() * -1)
    }

    /**
     * The server id is read from replies[position] when the request is made. On success the entry
     * at that same index is removed.
     */
    private fun deleteComment(position: Int) {
        if (mMomentBean == null) return
        FriendCircleApi.instance.deleteComment((mMomentBean!!.replies[position]).id.toString(), object : AccountApi.ResultCallback<Boolean> {
            override fun onSuccess(t: Boolean?) {
                if (findViewById<RecyclerView>(R.id.mRecyclerView_ifc_comment).adapter != null) {
                    mMomentBean!!.replies.removeAt(position)
                    if (findViewById<RecyclerView>(R.id.mRecyclerView_ifc_comment) != null) {
                        findViewById<RecyclerView>(R.id.mRecyclerView_ifc_comment).adapter!!.notifyDataSetChanged()
                        // The list and its divider are hidden once the last comment is gone.
                        findViewById<RecyclerView>(R.id.mRecyclerView_ifc_comment).visibility = if (mMomentBean!!.replies.isEmpty()) View.GONE else View.VISIBLE
                        findViewById<View>(R.id.view_ifc_line_one).visibility = if (mMomentBean!!.replies.isEmpty()) View.GONE else View.VISIBLE
                    }
                    mIntent.putExtra("mActions", "COMMENT")
                    mIntent.putExtra("mMomentBean", mMomentBean)
                }
            }

            override fun onFailed(errcode: String?, errmsg: String?) {

            }
        })
    }

    /**
     * On success only the DELETE tag is written, and the activity finishes. finish sets mIntent as
     * the result, so the bean from an earlier action may still be in it.
     */
    internal fun deleteFriendCircle(momentId: String) {
        FriendCircleApi.instance.deleteMoment(momentId, object : AccountApi.ResultCallback<Boolean> {
            override fun onSuccess(t: Boolean) {
                mIntent.putExtra("mActions", "DELETE")
                finish()
            }

            override fun onFailed(errcode: String?, errmsg: String?) {

            }
        })
    }

    /**
     * A bottom-sheet alternative for posting a top-level comment. Its views are looked up after
     * show. Send posts the current text through sendComment, clears the field and dismisses the
     * sheet.
     */
    private fun showPostCommentDialog(item: MomentsBean?) {
        // The dialog is built once and reused. A new SendButtonWatcher is still added on every
        // call, so watchers accumulate on the same field.
        if (mPostCommentDialog == null) {
            mPostCommentDialog = BottomSheetDialog(mContext)
            mPostCommentDialog!!.setContentView(R.layout.layout_firend_circle_post_comment)
            // Makes the status bar translucent, lets the keyboard resize the sheet, and turns off
            // background dimming.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && mPostCommentDialog!!.window != null) {
                val window = mPostCommentDialog!!.window
                window!!.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                mPostCommentDialog!!.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                mPostCommentDialog!!.window!!.setDimAmount(0f)
            }
        }
        mPostCommentDialog!!.show()
        val btn_lfcpc_send = mPostCommentDialog!!.findViewById<Button>(R.id.btn_lfcpc_send)
        val edt_lfcpc_comment = mPostCommentDialog!!.findViewById<EditText>(R.id.edt_lfcpc_comment)
        val img_lfcpc_emojy = mPostCommentDialog!!.findViewById<ImageButton>(R.id.img_lfcpc_emojy)
        edt_lfcpc_comment!!.addTextChangedListener(SendButtonWatcher(btn_lfcpc_send))
        btn_lfcpc_send!!.setOnClickListener {
            sendComment(edt_lfcpc_comment.text.toString())
            edt_lfcpc_comment.setText("")
            if (mPostCommentDialog != null) mPostCommentDialog!!.dismiss()
        }
    }

    override fun onDeleteMoment() {

    }

    /**
     * mFrom is ignored; every request just closes the input.
     */
    override fun onHideComment(mFrom: Int) {
        hideCommentLayout()
    }

    /**
     * Returns the id of the current account's like on item, or -1 when item has no likes or the
     * account has not liked it. Example: likes by accounts a and b, with current account b, return
     * b's like id.
     */
    fun queryLikeID(item: MomentsBean?): Int {
        if (item!!.likes == null || item.likes.isEmpty()) return -1
        for (like: MomentsBean.LikesBean in item.likes) {
            if (TextUtils.equals(UserCache.getAccount(), like.accid)) return like.id
        }

        return -1
    }

    /**
     * Requests page mPage of comments for the shown moment. A missing entity, resultData or
     * replies list is reported to the adapter as a load-more failure.
     */
    internal fun commentPagination() {
        if (mMomentBean == null) return
        FriendCircleApi.instance.commentPagination(mMomentBean!!.id.toString(), mPage, object : AccountApi.ResultCallback<CommentPaginationEntity> {
            override fun onSuccess(entity: CommentPaginationEntity?) {
                if (entity == null || entity.resultData == null || entity.resultData.replies == null) {
                    if (mFriendCircleDetailsCommentAdapter != null) mFriendCircleDetailsCommentAdapter!!.loadMoreFail()
                    return
                }
                // An empty page turns off further loading; a non-empty one keeps it on.
                mLoadMoreEnable = !entity.resultData.replies.isEmpty()
                if (mMomentBean!!.replies == null) mMomentBean!!.replies = ArrayList()
                // The old size is where the new rows begin. Example: 10 existing and 5 new give an
                // insert range of 10 to 14.
                val preSize = mMomentBean!!.replies.size
                mMomentBean!!.replies.addAll(entity.resultData.replies)
                if (mFriendCircleDetailsCommentAdapter != null) mFriendCircleDetailsCommentAdapter!!.loadMoreComplete()
                if (mFriendCircleDetailsCommentAdapter != null) mFriendCircleDetailsCommentAdapter!!.notifyItemRangeInserted(preSize, entity.resultData.replies.size)
            }

            override fun onFailed(errcode: String?, errmsg: String?) {
                // Steps the page back after a failure, but never below 1; the adapter is then told
                // the load failed.
                if (mPage > 1) mPage--
                if (mFriendCircleDetailsCommentAdapter != null) mFriendCircleDetailsCommentAdapter!!.loadMoreFail()
            }
        })
    }

}
