/*
 * Runs the moments screen. initPresenter fetches upload credentials into ImageUploader and
 * preferences. initView builds the list with its header, its load-more and refresh hooks, and a
 * comment bar. loadMoments fetches the page in mPage and merges it into mData, which the adapter
 * shares. Each load's notices are written to the notice table, and showNoticeCount counts them for
 * the header and the reminder badge. Moments come back from the picker, post and details screens
 * through onActivityResult, which patches mData. Comment and reply requests from the adapter all
 * go through the single comment bar, whose send action is held in mSendComment.
 */
package com.velsanor.talk.ui.friendscircle.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.netease.nim.uikit.UserCache
import com.netease.nim.uikit.common.ui.dialog.DialogMaker
import com.netease.nim.uikit.glide.GlideEngine
import com.netease.nim.uikit.model.ToolBarOptions
import com.netease.nim.uikit.reminder.ReminderManager
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection
import com.velsanor.common.base.BaseModel
import com.velsanor.common.base.BasePresenterKT
import com.velsanor.common.util.ImageLoader2
import com.velsanor.common.util.ToastUtils
import com.velsanor.talk.R
import com.velsanor.talk.app.AppApplication
import com.velsanor.talk.base.BaseActivity
import com.velsanor.talk.greendao.Entity.FriendCircleNoticeDatabaseEntity
import com.velsanor.talk.greendao.gen.FriendCircleNoticeDatabaseEntityDao
import com.velsanor.talk.ui.friendscircle.adapter.FriendCircleAdapter
import com.velsanor.talk.ui.friendscircle.adapter.FriendCircleCommentAdapter
import com.velsanor.talk.ui.friendscircle.adapter.FriendCircleDetailsCommentAdapter
import com.velsanor.talk.ui.friendscircle.entity.FriendsCircleListEntity
import com.velsanor.talk.ui.friendscircle.entity.MomentsBean
import com.velsanor.talk.ui.friendscircle.entity.OssTokenEntity
import com.velsanor.talk.ui.friendscircle.entity.sendCommentEntity
import com.velsanor.talk.ui.friendscircle.utils.FriendCircleApi
import com.velsanor.talk.ui.friendscircle.utils.FriendCircleCommentListener
import com.velsanor.talk.ui.friendscircle.utils.ImageUploader
import com.velsanor.talk.ui.request.AccountApi
import com.velsanor.talk.utils.DialogUtils2
import com.velsanor.talk.utils.PreferenceUtils
import com.velsanor.talk.widget.MySwipeRefreshLayout
import com.velsanor.talk.widget.MyToolbar

/**
 * 城友圈: the moments of the user and of the people they follow, newest first, a page at a time.
 * The header shows the user and the count of new notices (likes, comments and replies on their
 * moments, which each load of the list brings and this screen stores). A moment posted here is
 * shown at once and sent by the list (FriendCircleAdapter uploads its pictures, then posts it).
 */
class FriendCircleActivity : BaseActivity<BasePresenterKT, BaseModel>(), FriendCircleCommentListener {

    /**
     * Three distinct request codes let onActivityResult tell apart the picker, the post screen and
     * the details or preview screens.
     */
    companion object {
        private const val REQ_DETAILS = 0x2001
        private const val REQ_PICTURE = 0x2002
        private const val REQ_POST = 0x2003

        /** Request code of the details screen, whose result tells what was done to the moment. */
        fun detailsRequestCode(): Int {
            return REQ_DETAILS
        }

        /** Request code of the picture picker (camera or album) that leads to the post screen. */
        fun pictureRequestCode(): Int {
            return REQ_PICTURE
        }

        /** Request code of the post screen. */
        fun postRequestCode(): Int {
            return REQ_POST
        }
    }

    /**
     * This is the adapter's own data list (passed to its constructor), so every change here is
     * followed by a notify call. A moment whose getmSendState() is not 0 is one still being sent
     * from this device.
     */
    var mData = ArrayList<MomentsBean>()
    var mFriendCircleAdapter: FriendCircleAdapter? = null
    /**
     * The page to request next: reset to 1 by refresh, raised by load-more and lowered again when
     * that load fails.
     */
    var mPage = 1
    private var mHeader: View? = null
    /**
     * Holds the action the comment bar's send button runs. showComment sets it and onHideComment
     * clears it, so a send with the bar hidden does nothing.
     */
    private var mSendComment: ((String) -> Unit)? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_friend_circle
    }

    override fun initPresenter() {
        // Upload credentials are fetched up front, so a moment posted from here can be sent.
        FriendCircleApi.instance.getOssToken(object : AccountApi.ResultCallback<OssTokenEntity> {
            override fun onSuccess(value: OssTokenEntity?) {
                // A null result stores nothing, and onFailed ignores the error, so this call
                // leaves the uploader unchanged in either case.
                val data = value?.resultData ?: return
                ImageUploader.setCredentials(data.credentials.accessKeyId, data.credentials.accessKeySecret, data.credentials.securityToken)
                PreferenceUtils.put(this@FriendCircleActivity, ImageUploader.UPLOAD_URL_KEY, data.upload_url)
            }

            override fun onFailed(code: String?, errorMsg: String?) {
            }
        })
    }

    override fun initView() {
        setToolBar(findViewById<MyToolbar>(R.id.mToolbar), ToolBarOptions())
        findViewById<TextView>(R.id.txt_title).text = "城友圈"
        val recyclerView = findViewById<RecyclerView>(R.id.mRecyclerView_afc)
        mFriendCircleAdapter = FriendCircleAdapter(R.layout.item_friend_circle, mData, this)
        mHeader = LayoutInflater.from(this).inflate(R.layout.head_friend_circle, null)
        // The header is added before the adapter is attached, so it is the first row from the
        // start.
        mFriendCircleAdapter!!.addHeaderView(mHeader)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = mFriendCircleAdapter
        // Load-more asks for the next page; if that load fails, loadMoments steps mPage back.
        mFriendCircleAdapter!!.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            mPage++
            loadMoments()
        }, recyclerView)
        mFriendCircleAdapter!!.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                // Only a moment the server knows (sent, with its id) has details to show.
                if (position < 0 || position >= mData.size || mData[position].getmSendState() != 0) return
                val bundle = Bundle()
                // The position travels to the details screen and is expected back under the same
                // "mPostion" key, where onActivityResult uses it to find the moment to update or
                // remove.
                bundle.putString("mMomentID", mData[position].id.toString())
                bundle.putInt("mPostion", position)
                startActivityForResult(FriendCircleDetailsActivity::class.java, bundle, detailsRequestCode())
            }
        })
        findViewById<MySwipeRefreshLayout>(R.id.mSwipeRefreshLayout_afc).setOnRefreshListener(object : SwipyRefreshLayout.OnRefreshListener {
            override fun onRefresh(direction: SwipyRefreshLayoutDirection?) {
                refresh()
            }
        })
        mHeader!!.findViewById<View>(R.id.img_hfc_avatar).setOnClickListener {
            val bundle = Bundle()
            bundle.putString("mAccid", UserCache.getAccount())
            // The preview uses the details request code, so its result is handled the same way.
            // Without a valid position and action, that branch reloads the whole list.
            startActivityForResult(FriendCirclePreviewActivity::class.java, bundle, detailsRequestCode())
        }
        mHeader!!.findViewById<View>(R.id.txt_hfc_notices).setOnClickListener {
            startActivity(FriendCircleNoticesActivity::class.java)
        }
        findViewById<Button>(R.id.btn_afc_send).setOnClickListener {
            val edit = findViewById<EditText>(R.id.edt_afc_comment)
            // Trimmed input: an empty or blank comment is not sent, but the bar is still hidden
            // below.
            val content = edit.text.toString().trim()
            if (!TextUtils.isEmpty(content)) {
                mSendComment?.invoke(content)
                edit.setText("")
            }
            // Hiding also clears mSendComment, so each send action runs at most once.
            onHideComment(0)
        }
        ImageLoader2.loadAvatarUrlCircle(AppApplication.getInstance(), mHeader!!.findViewById<ImageView>(R.id.img_hfc_avatar), PreferenceUtils.getString(this, "head_url"))
        // The first page is loaded as soon as the views exist.
        refresh()
    }

    override fun onResume() {
        super.onResume()
        // The count is redone on every resume, so it reflects changes to the notice table made on
        // other screens.
        showNoticeCount()
    }

    private fun refresh() {
        // Page 1 makes loadMoments replace the list, keeping only moments still being sent.
        mPage = 1
        loadMoments()
    }

    private fun loadMoments() {
        FriendCircleApi.instance.getFriendCircleList(mPage, object : AccountApi.ResultCallback<FriendsCircleListEntity> {
            override fun onSuccess(entity: FriendsCircleListEntity?) {
                // The spinner is stopped before the null check, so it stops even when the result
                // is empty.
                findViewById<MySwipeRefreshLayout>(R.id.mSwipeRefreshLayout_afc).isRefreshing = false
                val data = entity?.resultData ?: return
                // Notices are stored from every page, not just the first.
                storeNotices(data)
                val moments = data.moments ?: ArrayList()
                if (mPage == 1) {
                    // Moments still being sent from this device stay on top of a reload.
                    val sending = mData.filter { it.getmSendState() != 0 }
                    mData.clear()
                    mData.addAll(sending)
                }
                mData.addAll(moments)
                mFriendCircleAdapter!!.notifyDataSetChanged()
                // A page with fewer than 20 moments is taken as the last one. For example, 13
                // moments ends load-more, while 20 allows another request, which may then come
                // back empty and end it.
                if (moments.size < 20) mFriendCircleAdapter!!.loadMoreEnd() else mFriendCircleAdapter!!.loadMoreComplete()
                // The empty view counts the moments still being sent, so it stays hidden while any
                // remain.
                findViewById<View>(R.id.txt_afc_empty).visibility = if (mData.isEmpty()) View.VISIBLE else View.GONE
            }

            override fun onFailed(code: String?, errorMsg: String?) {
                findViewById<MySwipeRefreshLayout>(R.id.mSwipeRefreshLayout_afc).isRefreshing = false
                // Stepping back means the retried load-more asks for the same page again; page 1
                // never drops below 1.
                if (mPage > 1) mPage--
                mFriendCircleAdapter!!.loadMoreFail()
                ToastUtils.show(errorMsg)
            }
        })
    }

    /** Keeps the notices the list brought for the notices screen and counts them as unread. */
    private fun storeNotices(data: FriendsCircleListEntity.ResultDataBean) {
        val notices = data.notices
        if (notices.isNullOrEmpty()) return
        val dao = AppApplication.getDaoSession().friendCircleNoticeDatabaseEntityDao
        val gson = Gson()
        for (notice in notices) {
            val content = notice.content ?: continue
            // The server's op is mapped to the stored op: 2 becomes "1", 4 becomes "6", and every
            // other value, including null, becomes "2".
            val op = when (content.op) {
                2 -> "1"
                4 -> "6"
                else -> "2"
            }
            val row = FriendCircleNoticeDatabaseEntity()
                .setSessionId(UserCache.getAccount())
                .setFromAccount(content.fromuser?.accid)
                .setTime(notice.time)
                .setContent(gson.toJson(notice))
                .setReaded(false)
                .setOp(op)
                .setMoment_id(content.moment?.id?.toString())
            // SpareField1 holds the account, and showNoticeCount filters on it, so rows stored for
            // another login are not counted.
            row.spareField1 = UserCache.getAccount()
            // Each notice received becomes a new row; nothing here looks for an earlier copy of
            // the same notice.
            dao.insert(row)
        }
        showNoticeCount()
    }

    private fun showNoticeCount() {
        // Returns quietly if the header has not been built yet.
        val header = mHeader ?: return
        val count = AppApplication.getDaoSession().friendCircleNoticeDatabaseEntityDao.queryBuilder()
            .where(FriendCircleNoticeDatabaseEntityDao.Properties.SpareField1.eq(UserCache.getAccount())).count().toInt()
        // The same count is handed to ReminderManager, as well as shown in the header.
        ReminderManager.getInstance().updateFriendCircleUnreadNum(count)
        val notices = header.findViewById<TextView>(R.id.txt_hfc_notices)
        notices.text = getString(R.string.friend_circle_new_notices, count)
        // At zero the notices link is hidden, so it cannot be tapped.
        notices.visibility = if (count > 0) View.VISIBLE else View.GONE
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.single_item_menu, menu)
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // The title is set every time the menu is prepared, since the shared menu layout is used.
        menu.findItem(R.id.btn_right).title = "发表"
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.btn_right) {
            // Choice 0 opens the camera, 1 the album with up to 9 images, and 2 the post screen
            // for text only. Choice 3 has no branch, so cancelling does nothing.
            DialogUtils2.showTitledListDialog(this, "", arrayOf("拍照", "从手机相册选择", "发表文字", "取消")) { _, which ->
                when (which) {
                    0 -> PictureSelector.create(this).openCamera(PictureMimeType.ofImage())
                        .imageEngine(GlideEngine.createGlideEngine())
                        .forResult(pictureRequestCode())
                    1 -> PictureSelector.create(this).openGallery(PictureMimeType.ofImage())
                        .maxSelectNum(9)
                        .imageEngine(GlideEngine.createGlideEngine())
                        .forResult(pictureRequestCode())
                    2 -> startActivityForResult(PostDynamicActivity::class.java, Bundle().apply {
                        putBoolean("bTextOnly", true)
                    }, postRequestCode())
                }
            }
        }
        // The result of super is returned even after the dialog was shown.
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any cancelled screen is ignored, including the details screen, so nothing is refreshed
        // on cancel.
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            pictureRequestCode() -> {
                val medias = PictureSelector.obtainMultipleResult(data)
                // An empty selection ends here without opening the post screen.
                if (medias.isNullOrEmpty()) return
                val bundle = Bundle()
                bundle.putBoolean("mLoadCacheImages", true)
                // The selection is copied into an ArrayList because the bundle needs one for a
                // parcelable list.
                bundle.putParcelableArrayList("mediaList", ArrayList<LocalMedia>(medias))
                startActivityForResult(PostDynamicActivity::class.java, bundle, postRequestCode())
            }
            postRequestCode() -> {
                // The post screen hands back the moment to send; the list sends it when it binds it.
                val moment = data?.getSerializableExtra("mMomentBean") as? MomentsBean ?: return
                // The new moment goes on top, ahead of the loaded ones, and the list scrolls to
                // show it.
                mData.add(0, moment)
                mFriendCircleAdapter!!.notifyDataSetChanged()
                findViewById<RecyclerView>(R.id.mRecyclerView_afc).scrollToPosition(0)
                findViewById<View>(R.id.txt_afc_empty).visibility = View.GONE
            }
            detailsRequestCode() -> {
                val position = data?.getIntExtra("mPostion", -1) ?: -1
                val action = data?.getStringExtra("mActions")
                // A missing or stale position, or a missing action, reloads page 1 instead. For
                // example, position 5 with only 3 moments loaded triggers a refresh.
                if (position < 0 || position >= mData.size || action == null) {
                    refresh()
                    return
                }
                // "DELETE" removes the row. Any other action replaces the row with the returned
                // moment, and if none was returned the row is left as it was.
                if (action == "DELETE") {
                    mData.removeAt(position)
                } else {
                    (data.getSerializableExtra("mMomentBean") as? MomentsBean)?.let { mData[position] = it }
                }
                mFriendCircleAdapter!!.notifyDataSetChanged()
            }
        }
    }

    override fun onComment(item: MomentsBean?, mRecyclerView: RecyclerView?) {
        // Both arguments are needed to send; if either is null, the bar is not shown.
        if (item == null || mRecyclerView == null) return
        // The comment is sent with an empty reply target, and FriendCircleAdapter's
        // SendCommentCallback handles the result for this moment.
        showComment("评论") { content ->
            FriendCircleApi.instance.sendComment(content, item.id.toString(), "", FriendCircleAdapter.SendCommentCallback(item, mRecyclerView))
        }
    }

    override fun onReplyComment(mHint: String?, reply: MomentsBean.RepliesBean?, mAdapter: FriendCircleCommentAdapter?, mFriendCircleDetailsCommentAdapter: FriendCircleDetailsCommentAdapter?) {
        // The reply goes to the reply's moment, targeting the reply's user_id. On success it is
        // appended to mAdapter only when one was passed in.
        if (reply == null) return
        showComment(mHint) { content ->
            FriendCircleApi.instance.sendComment(content, reply.moment_id.toString(), reply.user_id.toString(), object : AccountApi.ResultCallback<sendCommentEntity> {
                override fun onSuccess(entity: sendCommentEntity?) {
                    val added = entity?.resultData?.reply ?: return
                    if (mAdapter != null) {
                        mAdapter.data.add(added)
                        mAdapter.notifyDataSetChanged()
                    }
                }

                override fun onFailed(code: String?, errorMsg: String?) {
                    ToastUtils.show(errorMsg)
                }
            })
        }
    }

    override fun onDeleteMoment() {
        // The last moment gone, the load-more footer goes with it: one removal notified is not enough.
        if (mData.isEmpty()) mFriendCircleAdapter!!.notifyDataSetChanged()
        // The empty view follows the list's size after the adapter has removed the moment.
        findViewById<View>(R.id.txt_afc_empty).visibility = if (mData.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun onHideComment(mFrom: Int) {
        findViewById<ConstraintLayout>(R.id.mConstraintLayout_afc_comment).visibility = View.GONE
        // Dropping the action stops a later tap on send from posting into a conversation that was
        // closed.
        mSendComment = null
    }

    private fun showComment(hint: String?, send: (String) -> Unit) {
        // This replaces any pending send action, so only the most recently opened comment target
        // gets the text.
        mSendComment = send
        findViewById<ConstraintLayout>(R.id.mConstraintLayout_afc_comment).visibility = View.VISIBLE
        val edit = findViewById<EditText>(R.id.edt_afc_comment)
        // An empty hint leaves the previous hint in place.
        if (!TextUtils.isEmpty(hint)) edit.hint = hint
        edit.requestFocus()
    }
}
