/*
 * Shows one user's moment timeline, identified by the account id passed in the intent extras along
 * with a nickname, alias and avatar, and lets the viewer follow or unfollow that user from a
 * single menu item. userFriendCircle fetches the moments, refills the shared mData list that backs
 * the adapter, and adds a second header holding a hint when the circle is disabled or empty.
 * initView must run before any load result arrives, since the result handler writes into mData and
 * the adapter. When the viewer is looking at their own account, row 0 opens a menu to post by
 * camera, gallery or text. Screens reached this way send results back through onActivityResult,
 * which either moves on to the post screen or reloads the list.
 */
package com.velsanor.talk.ui.friendscircle.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velsanor.common.util.ImageLoader2
import com.velsanor.common.util.ToastUtils
import com.velsanor.common.base.BaseModel
import com.velsanor.common.base.BasePresenterKT
import com.velsanor.talk.R
import com.velsanor.talk.app.AppApplication
import com.velsanor.talk.base.BaseActivity
import com.velsanor.talk.ui.friendscircle.adapter.FriendCirclePreviewAdapter
import com.velsanor.talk.ui.friendscircle.entity.FriendsCircleListEntity
import com.velsanor.talk.ui.friendscircle.entity.MomentsBean
import com.velsanor.talk.ui.friendscircle.utils.FriendCircleTimeUtils
import com.velsanor.talk.ui.friendscircle.utils.FriendCircleApi
import com.velsanor.talk.ui.request.AccountApi
import com.velsanor.talk.utils.DialogUtils2
import com.velsanor.talk.widget.DownZoomRecyclerView
import com.velsanor.talk.widget.MySwipeRefreshLayout
import com.velsanor.talk.widget.MyToolbar
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.style.PictureSelectorUIStyle
import com.netease.nim.uikit.UserCache
import com.netease.nim.uikit.common.ui.dialog.DialogMaker
import com.netease.nim.uikit.glide.GlideEngine
import com.netease.nim.uikit.model.ToolBarOptions
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection

import java.util.ArrayList

import rx.functions.Action1

/**
 * 城友圈.
 */
class FriendCirclePreviewActivity :
    BaseActivity<BasePresenterKT, BaseModel>() {

    /**
     * Created in initView around mData. The load callbacks append or replace its header views and
     * call notifyDataSetChanged on it after each refill.
     */
    lateinit var mFriendCirclePreviewAdapter: FriendCirclePreviewAdapter       //城友圈预览adapter
    /**
     * Assigned in initView, then cleared and refilled in place on every successful load. For the
     * viewer's own account, index 0 holds a dated placeholder row rather than a fetched moment.
     */
    lateinit var mData: ArrayList<MomentsBean>                             //城友圈预览数据
    /**
     * Cached by onPrepareOptionsMenu. Its title shows the follow state: blank for the viewer's own
     * or an empty account, "取消关注" (unfollow) when following, and "关注" (follow) otherwise.
     */
    var btn_right: MenuItem? = null

    /**
     * True when the viewer follows mAccid. It is set from the server's followed flag on each load
     * and flipped by follow/unFollow success. onOptionsItemSelected reads it to choose which call
     * to make.
     */
    var bFollowEnable: Boolean = false

    /**
     * Filled from intent extras in initPresenter and may be null when an extra is missing. It is
     * compared with UserCache.getAccount() throughout to decide whether the viewer is looking at
     * their own circle.
     */
    var mAccid: String? = ""
    var mNickName: String? = ""
    var mAlias: String? = ""
    var mAvatar: String? = ""


    /**
     * 关注城友圈.
     */
    private fun follow() {
        // Reached only from a menu tap, so btn_right has already been cached by
        // onPrepareOptionsMenu. A failure is ignored, which leaves the flag and the title as they
        // were.
        FriendCircleApi.instance.follow(
            mAccid,
            object : AccountApi.ResultCallback<Boolean?> {
                override fun onFailed(code: String?, msg: String?) {}

                // The state changes only after the server confirms. A second tap before the reply
                // arrives still sees the old flag and sends follow again.
                override fun onSuccess(value: Boolean?) {
                    btn_right!!.title = "取消关注"
                    bFollowEnable = true
                }

            })
    }

    /**
     * 取消关注城友圈.
     */
    private fun unFollow() {
        // Mirror of follow. On success the title goes back to "关注" and the flag is cleared, and a
        // failure again changes nothing.
        FriendCircleApi.instance.unFollow(
            mAccid,
            object : AccountApi.ResultCallback<Boolean?> {
                override fun onFailed(code: String?, msg: String?) {}

                override fun onSuccess(value: Boolean?) {
                    btn_right!!.title = "关注"
                    bFollowEnable = false
                }

            })
    }

    /**
     * 用户城友圈信息.
     */
    private fun userFriendCircle() {
        // Runs for initial load, pull-to-refresh, the zoom-refresh gesture and returns from post
        // or detail screens. Each run replaces the list contents rather than paging. It also
        // resets the follow flag and the menu title from the response.
        FriendCircleApi.instance.getUserFriendCircle(
            mAccid,
            object : AccountApi.ResultCallback<FriendsCircleListEntity?> {
                // Only stops the refresh spinner. The list, headers and follow state keep whatever
                // the previous successful load left.
                override fun onFailed(code: String?, msg: String?) {
                    // The spinner is looked up by id and guarded for null, so the stop step is
                    // skipped if the layout has no such view.
                    if (findViewById<MySwipeRefreshLayout?>(R.id.mSwipeRefreshLayout_afcp) != null) {
                        findViewById<SwipyRefreshLayout>(R.id.mSwipeRefreshLayout_afcp).isRefreshing =
                            false
                    }
                }

                override fun onSuccess(entity: FriendsCircleListEntity?) {
                    //刷新停止
                    if (findViewById<MySwipeRefreshLayout?>(R.id.mSwipeRefreshLayout_afcp) != null) {
                        findViewById<SwipyRefreshLayout>(R.id.mSwipeRefreshLayout_afcp).isRefreshing =
                            false
                    }

                    // A present user whose status is anything but "1" counts as disabled. Status 0
                    // gives "0" and is disabled, and a null status becomes the string "null", also
                    // disabled. A missing user object skips this branch.
                    if (entity!!.resultData?.user != null && !TextUtils.equals(
                            "1", entity.resultData?.user?.status.toString()
                        )
                    ) {
                        //城友圈功能已被禁用
                        findViewById<DownZoomRecyclerView>(R.id.mRecyclerView_afcp).setbEnable(false)
                        // Adds a hint header, switches off the pull-zoom gesture, and returns
                        // early. The list, the follow flag and the menu title are therefore not
                        // updated for a disabled circle.
                        mFriendCirclePreviewAdapter?.let { _ ->
                            (LayoutInflater.from(this@FriendCirclePreviewActivity)
                                .inflate(R.layout.empty_firend_circle_disable, null)).also { view ->
                                view.findViewById<TextView>(R.id.txt_efcd_hint).text = let {
                                    // The wording depends on who is blocked: the viewer's own
                                    // account gets a "your feature is disabled" message, and
                                    // anyone else gets a "this user is restricted" message.
                                    if (TextUtils.equals(
                                            entity.resultData?.user?.accid,
                                            UserCache.getAccount()
                                        )
                                    ) {
                                        "您的城友圈功能已被禁用，无法使用！"
                                    } else {
                                        "该用户的城友圈功能已受限制，无法查看！"
                                    }
                                }
                                // Header slot 0 is the profile header from initView, so fewer than
                                // 2 children means no hint exists yet and one is appended.
                                // Otherwise slot 1 is replaced. Example: first load 1 → add → 2
                                // children; next load 2 → setHeaderView at index 1, so hints never
                                // stack.
                                mFriendCirclePreviewAdapter.let { adapter ->
                                    if ((adapter.headerLayout?.childCount ?: adapter.headerLayoutCount) < 2) {
                                        adapter.addHeaderView(view)
                                    } else {
                                        adapter.setHeaderView(view, 1)
                                    }
                                }
                            }
                        }
                        return
                    }

                    // The list is cleared in place rather than reassigned, so the instance handed
                    // to the adapter in initView stays the one that is shown.
                    entity?.let { _ ->
                        if (entity.resultData != null) {
                            //城友圈数据
                            mData?.let {
                                //请求更新
                                it.clear()
                            } ?: run {
                                //初次加载
                                mData = ArrayList<MomentsBean>()
                                mFriendCirclePreviewAdapter?.setNewData(mData)
                            }
                            // Fetched moments are appended after the clear. The list therefore
                            // holds only the latest response, plus the placeholder added below.
                            entity.resultData.moments.let { list ->
                                mData.addAll(list)
                                mData?.let { beans ->
                                    for (momentsBean in beans) {
                                        // The year and display time are derived from create_time
                                        // for each moment. A bean whose timestamp throws keeps
                                        // neither value, and the loop goes on with the next one
                                        // instead of aborting the refresh.
                                        try {
                                            momentsBean.setmYear(FriendCircleTimeUtils.getYear(momentsBean.create_time))
                                            momentsBean.setmShowTime(FriendCircleTimeUtils.getShowTime(momentsBean.create_time))
                                        } catch (ex: Exception) {
                                            //NOOP
                                        }
                                    }
                                    //添加自己日期.
                                    if (TextUtils.equals(mAccid, UserCache.getAccount())) {
                                        // For the viewer's own circle, a placeholder dated this
                                        // year and labelled "今天" (today) is put at index 0. The
                                        // click handler treats that position as the entry point
                                        // for posting, and detail positions on this screen count
                                        // it.
                                        mData?.add(
                                            0,
                                            MomentsBean()
                                                .setmYear(FriendCircleTimeUtils.getCurrentYear())
                                                .setmShowTime(arrayOf("今天"))
                                        )
                                    }

                                    // One full notify covers both the clear and the refill. No
                                    // ranged notifications are sent.
                                    mFriendCirclePreviewAdapter?.notifyDataSetChanged()

                                    // The viewer's own list always holds at least the placeholder,
                                    // so this "no data" hint can only appear on another user's
                                    // empty circle. It uses the same slot-1 replace rule as the
                                    // disabled hint.
                                    if (mData.isNullOrEmpty()) {
                                        mFriendCirclePreviewAdapter?.let { _ ->
                                            (LayoutInflater.from(this@FriendCirclePreviewActivity)
                                                .inflate(
                                                    R.layout.empty_firend_circle_disable, null
                                                )).also { view ->
                                                view.findViewById<TextView>(R.id.txt_efcd_hint).text =
                                                    "城友圈暂无数据"
                                                mFriendCirclePreviewAdapter.let { adapter ->
                                                    if ((adapter.headerLayout?.childCount ?: adapter.headerLayoutCount) < 2) {
                                                        adapter.addHeaderView(view)
                                                    } else {
                                                        adapter.setHeaderView(view, 1)
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // The flag is true only when followed equals "1". A null followed value or a
                    // null resultData falls through to false. Example: followed "0" → false →
                    // title "关注".
                    bFollowEnable = (entity?.resultData?.let { data ->
                        data.followed?.let { flag ->
                            TextUtils.equals("1", data.followed)
                        } ?: run {
                            false
                        }
                    } ?: run {
                        false
                    })

                    // The title is blank when mAccid is empty or the viewer's own, matching the
                    // check in onOptionsItemSelected that ignores taps in those cases. The safe
                    // call skips retitling if the menu has not been prepared yet.
                    btn_right?.title =
                        if (TextUtils.isEmpty(mAccid) || TextUtils.equals(
                                mAccid, UserCache.getAccount()
                            )
                        ) ""
                        else {
                            (if (bFollowEnable) {
                                "取消关注"
                            } else {
                                "关注"
                            })
                        }

                }
            })
    }

    /**
     * Layout that holds the toolbar, the title, the swipe layout and the zoomable list used below.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_friend_circle_preview
    }

    /**
     * Each extra falls back to "" only when there is no intent. A missing extra still gives null,
     * which the TextUtils checks treat as empty.
     */
    override fun initPresenter() {
        mAccid = if (intent != null) intent.getStringExtra("mAccid") else ""
        mNickName = if (intent != null) intent.getStringExtra("mNickName") else ""
        mAlias = if (intent != null) intent.getStringExtra("mAlias") else ""
        mAvatar = if (intent != null) intent.getStringExtra("mAvatar") else ""

        //加载用户城友圈信息
        if (!TextUtils.isEmpty(mAccid)) {
            // Nothing is fetched for an empty account id, so the list keeps only whatever initView
            // set up.
            userFriendCircle()
        }
    }

    /**
     * Builds the title, the list and adapter, the profile header, the refresh hooks and the row
     * click handling. The load callbacks depend on all of these.
     */
    override fun initView() {

        setToolBar(findViewById<MyToolbar>(R.id.mToolbar), ToolBarOptions())
        findViewById<TextView>(R.id.txt_title).apply {
            // Other users are titled with their nickname plus the alias in parentheses when one
            // exists, e.g. "Amy" with alias "A" gives "Amy(A)", and with no alias just "Amy". The
            // viewer's own account gets "我的城友圈" (my circle).
            text =
                (if (!TextUtils.equals(mAccid, UserCache.getAccount())) {
                    "$mNickName${
                        if (!TextUtils.isEmpty(mAlias)) {
                            "($mAlias)"
                        } else {
                            ""
                        }
                    }"
                } else {
                    "我的城友圈"
                })
        }

        mData = ArrayList<MomentsBean>()
        mFriendCirclePreviewAdapter = FriendCirclePreviewAdapter(R.layout.item_friend_circle_preview, mData)

        // The profile header is added first, so it always sits at header slot 0. The hint logic in
        // userFriendCircle counts on this when it checks for fewer than 2 headers.
        LayoutInflater.from(this).inflate(R.layout.head_friend_circle, null).apply {
            mFriendCirclePreviewAdapter.addHeaderView(this)
        }.let { view ->
            //设置RecyclerView
            findViewById<DownZoomRecyclerView>(R.id.mRecyclerView_afcp).apply {
                this.layoutManager =
                    LinearLayoutManager(this@FriendCirclePreviewActivity)
            }.also { recyclerView ->
                recyclerView.adapter = mFriendCirclePreviewAdapter
            }.apply {
                // Fixed size and no nested scrolling. Pull-zoom starts switched off here.
                this.setHasFixedSize(true)
                this.isNestedScrollingEnabled = false
                this.setbEnable(false)
                // The header background image is the view that zooms. The renovate callback shows
                // a cancelable progress dialog and starts a full reload.
                this.setmImageView(view?.findViewById<ImageView>(R.id.img_hfc_bg))
                    .setmRenovateListener(object : DownZoomRecyclerView.RenovateListener {
                        override fun onRenovate() {
                            DialogMaker.showProgressDialog(
                                this@FriendCirclePreviewActivity, "加载中...", true
                            )
                            userFriendCircle()
                        }

                    })
            }

            // Any swipe direction triggers the same full reload, and the spinner is stopped in
            // both load callbacks.
            findViewById<MySwipeRefreshLayout?>(R.id.mSwipeRefreshLayout_afcp)?.let { refreshLayout ->
                //设置刷新事件
                refreshLayout.setOnRefreshListener(object : SwipyRefreshLayout.OnRefreshListener {
                    override fun onRefresh(direction: SwipyRefreshLayoutDirection?) {
                        userFriendCircle()
                    }
                })
            }

            //item条目点击事件
            mFriendCirclePreviewAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
                override fun onItemClick(
                    adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int
                ) {
                    // Positions outside mData are ignored, so taps that do not map to a list index
                    // do nothing.
                    if (position >= 0 && mData != null && mData.size > position) {
                        // Only the viewer's own placeholder row opens the post menu. For another
                        // user, position 0 is a real moment and goes to its details like any other
                        // row.
                        if (position == 0 && TextUtils.equals(mAccid, UserCache.getAccount())) {
                            DialogUtils2.showTitledListDialog(
                                this@FriendCirclePreviewActivity, "", arrayOf(
                                    "拍照",
                                    "从手机相册选择",
                                    "发表文字",
                                    "取消"
                                )
                            ) { _, which ->
                                when (which) {
                                    // The options are 0 camera, 1 gallery and 2 text post. Index 3
                                    // (cancel) has no branch, so the dialog just closes.
                                    0 -> {
                                        // Below Android M there are no runtime permissions, so the
                                        // camera opens directly.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                                            // On Android R and later, all-files access is required
                                            // first. Without it the user is sent to the system
                                            // settings page for the package and the camera does
                                            // not open on this tap, so the user has to pick the
                                            // option again after granting.
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                                // 先判断有没有权限
                                                if (!Environment.isExternalStorageManager()) {
                                                    val uri =
                                                        Uri.parse("package:" + "com.velsanor.talk")
                                                    val intent = Intent(
                                                        Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                                                        uri
                                                    )
                                                    startActivity(intent)
                                                } else {
                                                    // Camera permission is requested at runtime. A grant
                                                    // opens the custom camera, whose capture returns
                                                    // through pictureRequestCode, and a denial shows a
                                                    // toast pointing to the permission settings.
                                                    mRxPermissions.request(Manifest.permission.CAMERA)
                                                        .subscribe(object : Action1<Boolean?> {
                                                            override fun call(aBoolean: Boolean?) {
                                                                if (aBoolean!!) {
                                                                    PictureSelector.create(mContext as Activity)
                                                                        .openCamera(
                                                                            PictureMimeType.ofImage()
                                                                        ).isUseCustomCamera(true)
                                                                        .imageEngine(GlideEngine.createGlideEngine())
                                                                        .setCaptureLoadingColor(
                                                                            ContextCompat.getColor(
                                                                                mContext,
                                                                                R.color._556eb0
                                                                            )
                                                                        )
                                                                        .forResult(FriendCircleActivity.pictureRequestCode())
                                                                } else {
                                                                    ToastUtils.showToast("应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。")
                                                                }
                                                            }

                                                        })
                                                }
                                            } else {
                                                mRxPermissions.request(Manifest.permission.CAMERA)
                                                    .subscribe(object : Action1<Boolean?> {
                                                        override fun call(aBoolean: Boolean?) {
                                                            if (aBoolean!!) {
                                                                PictureSelector.create(mContext as Activity)
                                                                    .openCamera(
                                                                        PictureMimeType.ofImage()
                                                                    ).isUseCustomCamera(true)
                                                                    .imageEngine(GlideEngine.createGlideEngine())
                                                                    .setCaptureLoadingColor(
                                                                        ContextCompat.getColor(
                                                                            mContext,
                                                                            R.color._556eb0
                                                                        )
                                                                    )
                                                                    .forResult(FriendCircleActivity.pictureRequestCode())
                                                            } else {
                                                                ToastUtils.showToast("应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。")
                                                            }
                                                        }

                                                    })
                                            }
                                        } else {
                                            PictureSelector.create(mContext as Activity)
                                                .openCamera(PictureMimeType.ofImage())
                                                .isUseCustomCamera(true)
                                                .imageEngine(GlideEngine.createGlideEngine())
                                                .setCaptureLoadingColor(
                                                    ContextCompat.getColor(
                                                        mContext,
                                                        R.color._556eb0
                                                    )
                                                )
                                                .forResult(FriendCircleActivity.pictureRequestCode())
                                        }
                                    }

                                    1 -> {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                            // Android 13 and later use READ_MEDIA_IMAGES. Earlier
                                            // runtime-permission versions request
                                            // WRITE_EXTERNAL_STORAGE, and both branches open the
                                            // same gallery.
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                                //先判断有没有权限
                                                mRxPermissions.request(Manifest.permission.READ_MEDIA_IMAGES)
                                                    .subscribe(object : Action1<Boolean> {
                                                        override fun call(aBoolean: Boolean) {
                                                            if (aBoolean) {
                                                                // The gallery is image-only, with 4 columns, up to 9
                                                                // picks, original-size and editor options, and no
                                                                // camera tile. The picks come back through
                                                                // pictureRequestCode into onActivityResult.
                                                                PictureSelector.create(mContext as Activity)
                                                                    .openGallery(
                                                                        PictureMimeType.ofImage()
                                                                    )
                                                                    .imageSpanCount(4)
                                                                    .maxSelectNum(9)
                                                                    .setPictureUIStyle(
                                                                        PictureSelectorUIStyle.ofCXDefaultStyle()
                                                                    )
                                                                    .isUseCustomCamera(true)
                                                                    .setRequestedOrientation(-1)
                                                                    .isOriginalImageControl(true)
                                                                    .isDisplayOriginalSize(true)
                                                                    .isEditorImage(true)
                                                                    .isCamera(false)
                                                                    .imageEngine(GlideEngine.createGlideEngine())
                                                                    .forResult(FriendCircleActivity.pictureRequestCode())
                                                            } else {
                                                                ToastUtils.showToast("应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。")
                                                            }
                                                        }
                                                    })
                                            } else {
                                                mRxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                                    .subscribe(object : Action1<Boolean> {
                                                        override fun call(aBoolean: Boolean) {
                                                            if (aBoolean) {
                                                                PictureSelector.create(mContext as Activity)
                                                                    .openGallery(
                                                                        PictureMimeType.ofImage()
                                                                    )
                                                                    .imageSpanCount(4)
                                                                    .maxSelectNum(9)
                                                                    .setPictureUIStyle(
                                                                        PictureSelectorUIStyle.ofCXDefaultStyle()
                                                                    )
                                                                    .isUseCustomCamera(true)
                                                                    .setRequestedOrientation(-1)
                                                                    .isOriginalImageControl(true)
                                                                    .isDisplayOriginalSize(true)
                                                                    .isEditorImage(true)
                                                                    .isCamera(false)
                                                                    .imageEngine(GlideEngine.createGlideEngine())
                                                                    .forResult(FriendCircleActivity.pictureRequestCode())
                                                            } else {
                                                                ToastUtils.showToast("应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。")
                                                            }
                                                        }

                                                    })
                                            }
                                        } else {
                                            PictureSelector.create(mContext as Activity)
                                                .openGallery(PictureMimeType.ofImage())
                                                .imageSpanCount(4)
                                                .maxSelectNum(9)
                                                .setPictureUIStyle(
                                                    PictureSelectorUIStyle.ofCXDefaultStyle()
                                                )
                                                .isUseCustomCamera(true)
                                                .setRequestedOrientation(-1)
                                                .isOriginalImageControl(true)
                                                .isDisplayOriginalSize(true)
                                                .isEditorImage(true)
                                                .isCamera(false)
                                                .imageEngine(GlideEngine.createGlideEngine())
                                                .forResult(FriendCircleActivity.pictureRequestCode())
                                        }
                                    }

                                    // A text-only post skips media picking and returns through
                                    // postRequestCode. onActivityResult then reloads the list.
                                    2 -> {
                                        //发表文字
                                        startActivityForResult(
                                            PostDynamicActivity::class.java,
                                            Bundle().apply {
                                                putBoolean("bTextOnly", true)
                                                putBoolean("doPost", true)
                                            }, FriendCircleActivity.postRequestCode()
                                        )
                                    }
                                }
                            }
                        } else {
                            //城友圈详情
                            val bundle = Bundle()
                            // The moment id and the tapped position are passed to the detail
                            // screen. For the viewer's own circle the position counts the
                            // placeholder at index 0.
                            bundle.putString(
                                "mMomentID",
                                mData[position].id.toString()
                            )
                            bundle.putInt("mPostion", position)
                            startActivityForResult(
                                FriendCircleDetailsActivity::class.java,
                                bundle,
                                FriendCircleActivity.detailsRequestCode()
                            )
                        }
                    }
                }

            })

            // The avatar in the profile header comes from the mAvatar extra rather than the load
            // response, and the notices view is hidden.
            view?.let {
                ImageLoader2.loadUrlNoRounding(
                    AppApplication.getInstance(),
                    view.findViewById<ImageView?>(R.id.img_hfc_avatar),
                    mAvatar
                )
                view.findViewById<View>(R.id.txt_hfc_notices).visibility = View.GONE
            }
        }
    }

    /**
     * Only RESULT_OK is handled. Picked media go on to the post screen. A successful post or a
     * detail screen returning OK triggers a full reload, so a picture result leads to a reload
     * only after its post screen also returns OK.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            if (requestCode == FriendCircleActivity.pictureRequestCode()) {
                // The selected media go to the post screen together with flags telling it to load
                // these cached images and post directly.
                val localMedias = PictureSelector.obtainMultipleResult(data) as ArrayList<LocalMedia>
                val bundle = Bundle().apply {
                    putBoolean("mLoadCacheImages", true)
                    putBoolean("doPost", true)
                }
                bundle.putParcelableArrayList("mediaList", localMedias)
                startActivityForResult(
                    PostDynamicActivity::class.java,
                    bundle,
                    FriendCircleActivity.postRequestCode()
                )
            } else if (requestCode == FriendCircleActivity.postRequestCode() || requestCode == FriendCircleActivity.detailsRequestCode()) {
                userFriendCircle()
            }
        }
    }

    /**
     * Inflates a one-item menu whose item is btn_right. Returning true shows it.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.single_item_menu, menu)
        return true
    }

    /**
     * Taps do nothing for an empty or own account. Otherwise the current flag picks unfollow or
     * follow, and the title updates only when the call succeeds.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.btn_right) {
            if (!TextUtils.isEmpty(mAccid) && !TextUtils.equals(mAccid, UserCache.getAccount())) {
                if (bFollowEnable) {
                    unFollow()
                } else {
                    follow()
                }
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The item is re-cached each time the menu is prepared, so follow and unFollow, which are only
     * reachable from this item, can use it without a null check.
     */
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {

        btn_right = menu.findItem(R.id.btn_right)

        return super.onPrepareOptionsMenu(menu)
    }

}
