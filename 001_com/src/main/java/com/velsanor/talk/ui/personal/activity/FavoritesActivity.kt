/*
 * Shows a paged list of saved favorites and lets the user open, copy, forward or delete them, or,
 * when opened from a chat, send one item into that chat. Pages from TalkApi.getFavoritesList are
 * appended to mData, which the adapter draws and which the click, long-click, delete and
 * FavoriteDeletedEvent handlers all index into. Any item that is not text becomes an IMMessage in
 * one of two ways: it is taken from the local message store by msgid, or its file is downloaded
 * into a saveFile folder on external storage and wrapped in an image, video or file message.
 * Multi-select mode gathers rows in mSelectedData for bulk share or delete, and only mulitSelected
 * should switch it, so the toolbar, the bottom bar and the adapter stay in step. Sends count their
 * successes in sucessCount, and the activity finishes once every queued message has succeeded.
 */
package com.velsanor.talk.ui.personal.activity

import android.app.AlertDialog
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.media.MediaPlayer
import android.net.Uri
import android.os.Environment
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.FileUtils
import com.velsanor.common.base.BaseModel
import com.velsanor.common.base.BasePresenterKT
import com.velsanor.common.baserx.RxManager
import com.velsanor.common.commonutils.ToastUtils
import com.velsanor.talk.R
import com.velsanor.talk.app.AppApplication
import com.velsanor.talk.base.BaseActivity
import com.velsanor.talk.event.FavoriteDeletedEvent
import com.velsanor.talk.ui.net.TalkApi
import com.velsanor.talk.ui.request.AccountApi
import com.velsanor.talk.ui.personal.adapter.FavoritesAdapter
import com.velsanor.talk.ui.personal.model.FavoritesListEntity
import com.velsanor.talk.ui.team.activity.ChooseSessionActivity
import com.velsanor.talk.utils.PopupWindowBuilder
import com.velsanor.talk.utils.SpUtils
import com.velsanor.talk.widget.MyToolbar
import com.netease.nim.uikit.cache.NimUserInfoCache
import com.netease.nim.uikit.cache.SimpleCallback
import com.netease.nim.uikit.cache.TeamDataCache
import com.netease.nim.uikit.common.ui.dialog.DialogMaker
import com.netease.nim.uikit.common.ui.imageview.HeadImageView
import com.netease.nim.uikit.common.util.sys.ScreenUtil
import com.netease.nim.uikit.model.ToolBarOptions
import com.netease.nim.uikit.session.activity.FileDownloadNewActivity
import com.netease.nim.uikit.session.activity.WatchMessagePictureDetailActivity
import com.netease.nim.uikit.session.activity.WatchVideoDetailActivity
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.attachment.FileAttachment
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.team.model.Team
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo
import java.io.File
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * BasePresenterKT and BaseModel only fill BaseActivity's type parameters. No presenter method is
 * called anywhere in this class, and all network and SDK calls are made directly from the
 * activity.
 */
class FavoritesActivity : BaseActivity<BasePresenterKT, BaseModel>() {
    /**
     * Each of these view properties calls findViewById on every read instead of caching. They are
     * only usable after the getLayoutId layout is in place, and every access repeats the lookup.
     */
    private val mRecyclerView_af: androidx.recyclerview.widget.RecyclerView get() = findViewById(R.id.mRecyclerView_af)
    private val mConstraintLayout_af: View get() = findViewById(R.id.mConstraintLayout_af)
    private val imb_af_share: android.widget.ImageButton get() = findViewById(R.id.imb_af_share)
    private val imb_af_delete: android.widget.ImageButton get() = findViewById(R.id.imb_af_delete)
    private val mToolbar: MyToolbar get() = findViewById(R.id.mToolbar)
    private val txt_title: TextView get() = findViewById(R.id.txt_title)
    /**
     * Right-hand menu item, cached by onPrepareOptionsMenu so that mulitSelected can hide and show
     * it. It stays null until the menu has been prepared, which is why every use checks for null.
     */
    var btn_right: MenuItem? = null
    /**
     * True when the formChat extra is set. In that mode a tap opens the send dialog, the right
     * button closes the screen, long-press does nothing, and multi-select can never be entered.
     */
    var fromChat: Boolean = false
    var mFavoritesAdapter: FavoritesAdapter? = null
    /**
     * Latest page response. initFootView reads its quota, so it must be assigned before the footer
     * is built.
     */
    var mFavoritesListEntity: FavoritesListEntity? = null
    /**
     * Backing list for the adapter, holding every loaded page in load order. Adapter positions and
     * the FavoriteDeletedEvent position are used directly as indexes into it.
     */
    var mData: ArrayList<FavoritesListEntity.ResultDataBean.CollectsBean> = ArrayList()
    /**
     * Rows ticked in multi-select mode, kept in tap order. It is emptied after a bulk delete,
     * after a forward launch and when the user cancels.
     */
    var mSelectedData: ArrayList<FavoritesListEntity.ResultDataBean.CollectsBean> = ArrayList()
    /**
     * Multi-select flag. Change it only through mulitSelected so the toolbar, the bottom bar and
     * the adapter's own flag do not drift apart.
     */
    var bMulitSelected: Boolean = false
    /**
     * Target session id from the account extra. It is the receiver of every message built in the
     * send dialog and is used to look up the user or team shown in that dialog's header.
     */
    var account: String = ""
    /**
     * Raw SessionTypeEnum value from the extra, -1 when the extra is absent. sendMessage sends
     * every value other than P2P down the team branch.
     */
    var sessionTypeValue = -1
    /**
     * Number of confirmed sends in the current batch. It is compared with the batch size to decide
     * when to finish, and reset to 0 on completion or on any failure.
     */
    var sucessCount: Int = 0
    /**
     * Send dialog built by showSendFavoritesMessageDialog. Download failures in the tap handler
     * dismiss it through a safe call, and onDestroy dismisses it if it is still showing.
     */
    var dialog: Dialog? = null
    /**
     * 1-based page index for the favorites API. It is incremented for each load-more and stepped
     * back when that page fails, and each page is appended to mData.
     */
    var page = 1

    override fun getLayoutId(): Int {
        return R.layout.activity_favorites
    }

    /**
     * Reads the launch extras before the view is built. Each extra is copied only when present, so
     * missing ones keep their defaults: false, an empty string and -1.
     */
    override fun initPresenter() {
        if (intent != null) {
            if (intent.hasExtra("formChat")) {
                fromChat = intent.getBooleanExtra("formChat", false)
            }
            if (intent.hasExtra("account")) {
                account = intent.getStringExtra("account").toString()
            }
            if (intent.hasExtra("sessionTypeValue")) {
                sessionTypeValue = intent.getIntExtra("sessionTypeValue", -1)
            }
            val message = "initPresenter: $fromChat    $account    $sessionTypeValue"
        }
        // This registration is what lets onShareSucessEvent receive FavoriteDeletedEvent.
        // onDestroy unregisters only if the activity is still registered.
        EventBus.getDefault().register(this)
    }

    /**
     * Sets up the list, starts loading page 1 and wires the handlers. The load is asynchronous, so
     * the handlers are attached before any rows arrive.
     */
    override fun initView() {
        setToolBar(mToolbar, ToolBarOptions())
        txt_title.text = "收藏"
        // The adapter is constructed with the same mData and mSelectedData instances that this
        // activity keeps mutating.
        mFavoritesAdapter = FavoritesAdapter(R.layout.item_favorites, mData, mSelectedData)
        mRecyclerView_af.layoutManager = LinearLayoutManager(this)
        mRecyclerView_af.adapter = mFavoritesAdapter
        getFavoritesList()

        // A tap does one of three things, checked in this order. In chat mode it opens the send
        // dialog; in multi-select mode it toggles the row; otherwise it opens a viewer for the
        // item. The size check rejects a position beyond the current list after rows have been
        // removed.
        mFavoritesAdapter!!.setOnItemClickListener { adapter, view, i ->
            if (mData != null && mData.isNotEmpty() && mData.size > i) {
                if (fromChat) {
                    showSendFavoritesMessageDialog(mData[i])
                } else {
                    if (bMulitSelected) {
                        // The checkbox on the tapped row view is flipped directly, and
                        // mSelectedData follows the new checked state. The two therefore match
                        // without rebinding the row.
                        val ckbIfSelect = view.findViewById<CheckBox>(R.id.ckb_if_select)
                        ckbIfSelect.isChecked = !ckbIfSelect.isChecked
                        if (ckbIfSelect.isChecked) {
                            mSelectedData.add(mData[i])
                        } else {
                            mSelectedData.remove(mData[i])
                        }
                        // Dark icons show that share and delete have something to act on. When the
                        // selection becomes empty again, the light icons return.
                        if (mSelectedData != null && mSelectedData.isNotEmpty() && mSelectedData.size > 0) {
                            imb_af_share.setImageResource(R.mipmap.icon_favorites_list_share_dark)
                            imb_af_delete.setImageResource(R.mipmap.icon_favorites_list_delete_dark)
                        } else {
                            imb_af_share.setImageResource(R.mipmap.icon_favorites_list_share)
                            imb_af_delete.setImageResource(R.mipmap.icon_favorites_list_delete)
                        }
                    } else {
                        val item = mData[i]
                        if (item == null) {
                            return@setOnItemClickListener
                        }
                        // Type 1 is treated as plain text and previewed from its content. Every
                        // other type needs a stored message or a file.
                        if (item.type == 1) {
                            TextPreviewActivity.startWithCollect(this, item.content, item, i)
                        } else {
                            // Looks up the original chat message by msgid in the local store. When
                            // it is found, its first entry is handed straight to a viewer, with no
                            // download on this path.
                            val list = NIMClient.getService(MsgService::class.java).queryMessageListByUuidBlock(arrayListOf(item.msgid))
                            if (list != null && list.isNotEmpty()) {
                                val name = item.filename
                                var fileSuffix: String = FileUtils.getFileExtension(name)
                                fileSuffix = fileSuffix.lowercase()
                                // An item counts as an image when the lower-cased extension
                                // contains an image suffix, the type is 2 or the attachment is an
                                // ImageAttachment, and never when the attachment is a
                                // VideoAttachment. Because contains is used, "tiff" matches "tif".
                                // For IMG.PNG the suffix "png" sends the item to the picture
                                // viewer.
                                if ((fileSuffix.contains("bmp") || fileSuffix.contains("gif") || fileSuffix.contains("jpg") || fileSuffix.contains("pic") || fileSuffix.contains("png") || fileSuffix.contains("tif") || item.type == 2 || list[0].attachment is ImageAttachment) && list[0].attachment !is VideoAttachment) {
                                    //图片
                                    WatchMessagePictureDetailActivity.start(this, list[0], item, i, false)
                                } else {
                                    // A non-image is a video when its type is 4 or its suffix
                                    // contains mp4 or 3gp. The type is then forced to 4, so the
                                    // bean passed on is marked as video. Everything else opens the
                                    // file viewer.
                                    if (item.type == 4 || fileSuffix.contains("mp4") || fileSuffix.contains("3gp")) {//视频
                                        item.type = 4
                                        WatchVideoDetailActivity.start(this, list[0], item, i)
                                    } else {//文件
                                        FileDownloadNewActivity.start(this, list[0], item, i)
                                    }
                                }
                            } else {
                                // Not in the local store. The file lives in a saveFile folder on
                                // external storage, the folder is created if missing, and a
                                // download happens only when the cached file does not exist yet.
                                val name = item.filename
                                var suffix: String = FileUtils.getFileExtension(name)
                                suffix = suffix.lowercase()
                                val parentFile = Environment.getExternalStorageDirectory().toString() + File.separator + "saveFile"
                                val localFile = File(parentFile)
                                if (!localFile.exists()) {
                                    localFile.mkdirs()
                                }
                                // The cache name is the last path segment of filename, so two
                                // favorites with the same file name share one cached file.
                                val file = File(localFile.path, localFileName(item.filename))
                                // Same suffix rules as above, but without the attachment checks,
                                // because no message exists yet. A cached or downloaded file is
                                // wrapped in a new image message, and the type is set to 2.
                                if (suffix.contains("bmp") || suffix.contains("gif") || suffix.contains("jpg") || suffix.contains("pic") || suffix.contains("png") || suffix.contains("tif") || item.type == 2) {
                                    if (!file.exists()) {
                                        AccountApi.downloadFile(this, item.fileurl, parentFile, file.name, object : AccountApi.ResultCallback<File> {
                                            override fun onSuccess(mFile: File?) {
                                                // The message is built against the favorite's own
                                                // sessionid and sessiontype, not the current chat,
                                                // and is handed to the picture viewer together with
                                                // the bean and its position.
                                                val message = MessageBuilder.createImageMessage(item.sessionid, SessionTypeEnum.typeOfValue(item.sessiontype), mFile, item.filename, "MSG_PICTURE_NOS_SCENE_KEY")
                                                item.type = 2
                                                WatchMessagePictureDetailActivity.start(this@FavoritesActivity, message, item, i, false)
                                            }

                                            override fun onFailed(code: String?, errorMsg: String?) {
                                                ToastUtils.showShort(errorMsg)
                                            }
                                        })
                                    } else {
                                        val message = MessageBuilder.createImageMessage(item.sessionid, SessionTypeEnum.typeOfValue(item.sessiontype), file, item.filename, "MSG_PICTURE_NOS_SCENE_KEY")
                                        item.type = 2
                                        WatchMessagePictureDetailActivity.start(this, message, item, i, false)
                                    }
                                } else {
                                    // A video message needs duration and frame size, so a
                                    // MediaPlayer is created on the file. MediaPlayer.create
                                    // returns null when it cannot open the file, and all three
                                    // values then fall back to 0.
                                    if (item.type == 4 || suffix.contains("mp4") || suffix.contains("3gp")) {
                                        if (!file.exists()) {
                                            AccountApi.downloadFile(this, item.fileurl, parentFile, file.name, object : AccountApi.ResultCallback<File?> {
                                                override fun onSuccess(mFile: File?) {
                                                    val player = MediaPlayer.create(this@FavoritesActivity, Uri.fromFile(mFile))
                                                    val duration = (if (player != null) player.duration else 0).toLong()
                                                    val height = if (player != null) player.videoHeight else 0
                                                    val width = if (player != null) player.videoWidth else 0
                                                    val message = MessageBuilder.createVideoMessage(item.sessionid, SessionTypeEnum.typeOfValue(item.sessiontype), mFile, duration, width, height, item.filename, "MSG_VIDEO_NOS_SCENE_KEY")
                                                    item.type = 4
                                                    WatchVideoDetailActivity.start(this@FavoritesActivity, message, item, i, true)
                                                }

                                                override fun onFailed(code: String?, errorMsg: String?) {
                                                    ToastUtils.showLong(errorMsg)
                                                    dialog?.dismiss()
                                                }
                                            })
                                        } else {
                                            val player = MediaPlayer.create(this, Uri.fromFile(file))
                                            val duration = (if (player != null) player.duration else 0).toLong()
                                            val height = if (player != null) player.videoHeight else 0
                                            val width = if (player != null) player.videoWidth else 0
                                            val message = MessageBuilder.createVideoMessage(item.sessionid, SessionTypeEnum.typeOfValue(item.sessiontype), file, duration, width, height, item.filename, "MSG_VIDEO_NOS_SCENE_KEY")
                                            item.type = 4
                                            WatchVideoDetailActivity.start(this, message, item, i, true)
                                        }
                                    } else {
                                        // Any other extension is treated as a generic file and
                                        // wrapped in a file message for the file viewer. A failed
                                        // download shows the error, and dialog?.dismiss() has an
                                        // effect only if a send dialog exists.
                                        if (!file.exists()) {
                                            AccountApi.downloadFile(this, item.fileurl, parentFile, file.name, object : AccountApi.ResultCallback<File> {
                                                override fun onSuccess(mFile: File?) {
                                                    val message = MessageBuilder.createFileMessage(item.sessionid, SessionTypeEnum.typeOfValue(item.sessiontype), mFile, item.filename, "MSG_FILE_NOS_SCENE_KEY")
                                                    FileDownloadNewActivity.start(this@FavoritesActivity, message, item, i)
                                                }

                                                override fun onFailed(code: String?, errorMsg: String?) {
                                                    ToastUtils.showShort(errorMsg)
                                                    dialog?.dismiss()
                                                }
                                            })
                                        } else {
                                            val message = MessageBuilder.createFileMessage(item.sessionid, SessionTypeEnum.typeOfValue(item.sessiontype), file, item.filename, "MSG_FILE_NOS_SCENE_KEY")
                                            FileDownloadNewActivity.start(this, message, item, i)
                                        }
                                    }
                                }

                            }
                        }
                    }
                }
            }
        }
        // Long-press opens the copy/delete popup only in normal browsing mode, not in chat mode.
        // Returning true consumes the event.
        mFavoritesAdapter!!.setOnItemLongClickListener { adapter, view, i ->
            if (!bMulitSelected && mData != null && mData.size > i && !fromChat) {
                showActions(view, mData[i], i)
            }
            true
        }
        // Load-more is wired last, after the adapter has been set on mRecyclerView_af, which both
        // load-more calls receive.
        initListener()
    }

    /**
     * Adds a footer showing quota usage in megabytes. The total is divided by 1024*1024. The used
     * value is divided by a Float, so it keeps its fraction and is then rounded: 1,572,864 bytes
     * gives 1.5, shown as 2. Existing footers are removed first, so at most one remains.
     */
    private fun initFootView() {
        if (mFavoritesListEntity != null && mFavoritesListEntity!!.resultData != null && mFavoritesListEntity!!.resultData.quota != null && mFavoritesAdapter != null) {
            val total = mFavoritesListEntity!!.resultData.quota.total / (1024 * 1024)
            val used = mFavoritesListEntity!!.resultData.quota.used / (1024 * 1024.toFloat())
            val textView = TextView(this)
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11.67f)
            textView.setTextColor(AppApplication.getInstance().resources.getColor(R.color.color_aaaaaa_content_text))
            textView.gravity = Gravity.CENTER
            textView.setPadding(0, AppApplication.getInstance().resources.getDimension(R.dimen.y72).toInt(), 0, AppApplication.getInstance().resources.getDimension(R.dimen.y132).toInt())
            textView.text = AppApplication.getInstance().resources.getString(R.string.favorites_size, total, Math.round(used))
            mFavoritesAdapter!!.removeAllFooterView()
            mFavoritesAdapter!!.addFooterView(textView)
        }
    }

    /**
     * Each load-more trigger advances page before fetching. getFavoritesList steps it back on
     * failure, so a retry asks for the same page again.
     */
    private fun initListener() {
        mFavoritesAdapter!!.disableLoadMoreIfNotFullPage(mRecyclerView_af)
        mFavoritesAdapter!!.setOnLoadMoreListener({
            page++
            getFavoritesList()
        }, mRecyclerView_af)
    }

    /**
     * Fetches the current page and appends it. A page with fewer than 20 entries is taken as the
     * last one: a page of 7 calls loadMoreEnd, while a page of 20 calls loadMoreComplete so
     * another load-more can fire. A null entity or missing collects leaves both the list and the
     * load-more state unchanged.
     */
    private fun getFavoritesList() {
        DialogMaker.showProgressDialog(this, "", true)
        TalkApi.getFavoritesList(page, object : AccountApi.ResultCallback<FavoritesListEntity> {
            override fun onSuccess(entity: FavoritesListEntity?) {
                mFavoritesListEntity = entity
                if (entity != null && entity.resultData != null && entity.resultData.collects != null) {
                    val collects = entity.resultData.collects
                    // Rows are appended to mData, and setNewData receives that same accumulated
                    // list, so the adapter holds every page loaded so far.
                    mData.addAll(collects)
                    mFavoritesAdapter!!.setNewData(mData)

                    if (collects.size < 20) {
                        mFavoritesAdapter!!.loadMoreEnd()
                    } else {
                        mFavoritesAdapter!!.loadMoreComplete()
                    }

                    // The quota footer is built only when none exists, which means it comes from
                    // the first successful page and is not refreshed by later pages.
                    if (mFavoritesAdapter!!.footerLayoutCount == 0) {
                        initFootView()
                    }

                }
            }

            // On failure page is stepped back, but never below 1. loadMoreFail then lets the user
            // retry that same page.
            override fun onFailed(code: String?, errorMsg: String?) {
                ToastUtils.showShort(errorMsg)
                if (page > 1) {
                    page--
                }
                mFavoritesAdapter!!.loadMoreFail()
            }
        })
    }

    /**
     * Removes the row at the event's position from both the adapter and mData. The position is
     * used as an index into mData, so it must match the current list order.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onShareSucessEvent(favoritesDeleteSucessEvent: FavoriteDeletedEvent) {
        val position = favoritesDeleteSucessEvent.getPosition()
        if (mFavoritesAdapter != null) {
            mFavoritesAdapter!!.notifyItemRemoved(position)
        }
        mData.remove(mData[position])
    }

    /**
     * Needs at least one selected row. Otherwise only a toast is shown and no confirmation dialog
     * opens.
     */
    fun onClickFavoritesDelete(view: View) {
        if (mSelectedData != null && mSelectedData.isNotEmpty() && mSelectedData.size > 0) {
            showBottomDeleteDialog()
        } else {
            ToastUtils.showShort("请至少选择一项")
        }
    }

    /**
     * Bulk share hands the whole selection to forwardSelected, which builds one message per item
     * before opening the session chooser.
     */
    fun onClickFavoritesShare(view: View) {
        if (mSelectedData != null && mSelectedData.isNotEmpty() && mSelectedData.size > 0) {
            forwardSelected(mSelectedData)
        } else {
            ToastUtils.showShort("请至少选择一项")
        }
    }

    /**
     * Builds one IMMessage per selected favorite and opens ChooseSessionActivity with all of them.
     * Items found locally or already cached are added at once; others are added from download
     * callbacks. The chooser opens only when forwardList.size reaches the selection count. With
     * three items and one pending download, the launch happens inside that download's success
     * callback. A failed download leaves the count short, so nothing opens.
     */
    private fun forwardSelected(mItems: ArrayList<FavoritesListEntity.ResultDataBean.CollectsBean>) {
        // The target count is captured before any asynchronous work, because mSelectedData is
        // cleared as soon as the chooser is launched.
        val all = mItems.size
        val forwardList = ArrayList<IMMessage>()
        for (bean in mItems) {
            val ids = ArrayList<String>()
            ids.add(bean.msgid)
            val queryMessageListByUuidBlock = NIMClient.getService(MsgService::class.java).queryMessageListByUuidBlock(ids)
            if (queryMessageListByUuidBlock != null && queryMessageListByUuidBlock.isNotEmpty()) {
                // For a text favorite, the stored message is replaced by a new text message built
                // from content. The forwarded text therefore comes from the favorite itself.
                if (bean.type == 1) {
                    val message = MessageBuilder.createTextMessage(bean.sessionid, SessionTypeEnum.typeOfValue(bean.sessiontype), bean.content)
                    if (queryMessageListByUuidBlock.isNotEmpty()) {
                        queryMessageListByUuidBlock.clear()
                    }
                    queryMessageListByUuidBlock.add(message)
                }
                // Everything the query returned is added, and the launch check compares the
                // running total with the selection count.
                forwardList.addAll(queryMessageListByUuidBlock)
                if (forwardList.isNotEmpty() && forwardList.size == all) {
                    ChooseSessionActivity.startActivityForResult(this, 4097, forwardList, 274, false)
                    mSelectedData.clear()
                    mulitSelected(false)
                }
            } else {

                // Not found locally. The same saveFile cache is used as in the tap handler:
                // existing files are reused and missing ones are downloaded.
                val parentFile = Environment.getExternalStorageDirectory().toString() + File.separator + "saveFile"
                val localFile = File(parentFile)
                if (!localFile.exists()) {
                    localFile.mkdirs()
                }
                val sessionId = bean.sessionid
                val sessionType = bean.sessiontype
                // Text needs no file. It is rebuilt from content, added, checked against the
                // count, and continue skips the file handling below.
                if (bean.type == 1) {
                    val message = MessageBuilder.createTextMessage(sessionId, SessionTypeEnum.typeOfValue(sessionType), bean.content)
                    forwardList.add(message)
                    if (forwardList.isNotEmpty() && forwardList.size == all) {
                        ChooseSessionActivity.startActivityForResult(this, 4097, forwardList, 274, false)
                        mSelectedData.clear()
                        mulitSelected(false)
                    }
                    continue
                }
                val name = bean.filename
                var suffix: String = FileUtils.getFileExtension(name)
                suffix = suffix.lowercase()
                val file = File(localFile.path, localFileName(bean.filename))
                val fileUrl = bean.fileurl
                val fileName = file.name
                // The branching mirrors the tap handler: an image by suffix or type 2, then a
                // video by type 4 or mp4/3gp, otherwise a generic file. Each branch adds exactly
                // one message.
                if (suffix.contains("bmp") || suffix.contains("gif") || suffix.contains("jpg") || suffix.contains("pic") || suffix.contains("png") || suffix.contains("tif") || bean.type == 2) {

                    if (!file.exists()) {

                        AccountApi.downloadFile(this, fileUrl, parentFile, fileName, object : AccountApi.ResultCallback<File> {
                            override fun onSuccess(mFile: File?) {
                                val message = MessageBuilder.createImageMessage(sessionId, SessionTypeEnum.typeOfValue(sessionType), mFile, fileName, "MSG_PICTURE_NOS_SCENE_KEY")
                                forwardList.add(message)
                                if (forwardList.isNotEmpty() && forwardList.size == all) {
                                    ChooseSessionActivity.startActivityForResult(this@FavoritesActivity, 4097, forwardList, 274, false)
                                    // Clearing the selection and leaving multi-select both change
                                    // views, so they are posted with runOnUiThread. The chooser
                                    // launch itself is called directly.
                                    runOnUiThread {
                                        mSelectedData.clear()
                                        mulitSelected(false)
                                    }
                                }
                            }

                            // A failed download only shows a toast. That item never joins
                            // forwardList, so the size check never matches and the chooser does
                            // not open.
                            override fun onFailed(code: String?, errorMsg: String?) {
                                ToastUtils.showShort(errorMsg)
                            }
                        })
                    } else {
                        val message = MessageBuilder.createImageMessage(sessionId, SessionTypeEnum.typeOfValue(sessionType), file, fileName, "MSG_PICTURE_NOS_SCENE_KEY")
                        forwardList.add(message)
                        if (forwardList.isNotEmpty() && forwardList.size == all) {
                            ChooseSessionActivity.startActivityForResult(this, 4097, forwardList, 274, false)
                            runOnUiThread {
                                mSelectedData.clear()
                                mulitSelected(false)
                            }
                        }
                    }

                } else {
                    if (bean.type == 4 || suffix.contains("mp4") || suffix.contains("3gp")) {
                        if (!file.exists()) {

                            AccountApi.downloadFile(this, fileUrl, parentFile, fileName, object : AccountApi.ResultCallback<File?> {
                                override fun onSuccess(mFile: File?) {
                                    val player = MediaPlayer.create(this@FavoritesActivity, Uri.fromFile(mFile))
                                    val duration = (if (player != null) player.duration else 0).toLong()
                                    val height = if (player != null) player.videoHeight else 0
                                    val width = if (player != null) player.videoWidth else 0
                                    val message = MessageBuilder.createVideoMessage(sessionId, SessionTypeEnum.typeOfValue(sessionType), mFile, duration, width, height, fileName, "MSG_VIDEO_NOS_SCENE_KEY")
                                    forwardList.add(message)
                                    if (forwardList.isNotEmpty() && forwardList.size == all) {
                                        ChooseSessionActivity.startActivityForResult(this@FavoritesActivity, 4097, forwardList, 274, false)

                                        runOnUiThread {
                                            mSelectedData.clear()
                                            mulitSelected(false)
                                        }
                                    }
                                }

                                override fun onFailed(code: String?, errorMsg: String?) {
                                    ToastUtils.showShort(errorMsg)
                                }
                            })
                        } else {
                            val player = MediaPlayer.create(this, Uri.fromFile(file))
                            val duration = (if (player != null) player.duration else 0).toLong()
                            val height = if (player != null) player.videoHeight else 0
                            val width = if (player != null) player.videoWidth else 0
                            val message = MessageBuilder.createVideoMessage(sessionId, SessionTypeEnum.typeOfValue(sessionType), file, duration, width, height, fileName, "MSG_VIDEO_NOS_SCENE_KEY")
                            forwardList.add(message)
                            if (forwardList.isNotEmpty() && forwardList.size == all) {
                                ChooseSessionActivity.startActivityForResult(this, 4097, forwardList, 274, false)
                                runOnUiThread {
                                    mSelectedData.clear()
                                    mulitSelected(false)
                                }
                            }
                        }
                    } else {
                        if (!file.exists()) {

                            AccountApi.downloadFile(this, fileUrl, parentFile, fileName, object : AccountApi.ResultCallback<File> {
                                override fun onSuccess(mFile: File?) {
                                    val message = MessageBuilder.createFileMessage(sessionId, SessionTypeEnum.typeOfValue(sessionType), mFile, fileName, "MSG_FILE_NOS_SCENE_KEY")
                                    forwardList.add(message)
                                    if (forwardList.isNotEmpty() && forwardList.size == all) {
                                        ChooseSessionActivity.startActivityForResult(this@FavoritesActivity, 4097, forwardList, 274, false)
                                        runOnUiThread {
                                            mSelectedData.clear()
                                            mulitSelected(false)
                                        }
                                    }
                                }

                                override fun onFailed(code: String?, errorMsg: String?) {
                                    ToastUtils.showShort(errorMsg)
                                }
                            })
                        } else {
                            val message = MessageBuilder.createFileMessage(sessionId, SessionTypeEnum.typeOfValue(sessionType), file, fileName, "MSG_FILE_NOS_SCENE_KEY")
                            forwardList.add(message)

                            if (forwardList.isNotEmpty() && forwardList.size == all) {
                                ChooseSessionActivity.startActivityForResult(this, 4097, forwardList, 274, false)
                                runOnUiThread {
                                    mSelectedData.clear()
                                    mulitSelected(false)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Forwards the given favorites; the popup's copy action calls it with a single item. It
     * queries all msgids in one call. If anything comes back, each text favorite replaces the
     * whole list with a message built from its content, and the chooser opens once. Otherwise
     * every item is rebuilt from content or from a cached or downloaded file.
     */
    private fun forward(mItem: ArrayList<FavoritesListEntity.ResultDataBean.CollectsBean>) {
        val ids = ArrayList<String>()
        for (bean in mItem) {
            ids.add(bean.msgid)
        }
        // A null query result becomes an empty list, so the fallback branch below handles it.
        var forwardList = (NIMClient.getService(MsgService::class.java).queryMessageListByUuidBlock(ids) ?: ArrayList<IMMessage>()) as ArrayList<IMMessage>
        if (forwardList != null && forwardList.isNotEmpty() && forwardList.isNotEmpty()) {

            for (bean in mItem) {
                if (bean.type == 1) {
                    val message = MessageBuilder.createTextMessage(bean.sessionid, SessionTypeEnum.typeOfValue(bean.sessiontype), bean.content)
                    // Clearing before adding means that, for a text favorite, only the message
                    // built from content is forwarded, never the stored one.
                    if (forwardList.isNotEmpty()) {
                        forwardList.clear()
                    }
                    forwardList.add(message)
                }
            }

            if (forwardList.isNotEmpty()) {
                ChooseSessionActivity.startActivityForResult(this, 4097, forwardList, 274, false)
                mSelectedData.clear()
                mulitSelected(false)
            }
        } else {
            // Fallback when nothing was found locally. It uses the same saveFile cache and suffix
            // rules as the tap handler.
            val parentFile = Environment.getExternalStorageDirectory().toString() + File.separator + "saveFile"
            val localFile = File(parentFile)
            if (!localFile.exists()) {
                localFile.mkdirs()
            }
            for (bean in mItem) {
                val name = bean.filename
                var suffix: String = FileUtils.getFileExtension(name)
                suffix = suffix.lowercase()
                val file = File(localFile.path, localFileName(bean.filename))
                val sessionId = bean.sessionid
                val sessionType = bean.sessiontype
                val fileUrl = bean.fileurl
                val fileName = file.name
                if (bean.type == 1) {
                    val message = MessageBuilder.createTextMessage(sessionId, SessionTypeEnum.typeOfValue(sessionType), bean.content)
                    forwardList.add(message)
                    // Unlike forwardSelected, there is no count check here: any non-empty list
                    // opens the chooser right after each addition. For the single-item call from
                    // the popup, that means exactly one launch.
                    if (forwardList.isNotEmpty()) {
                        ChooseSessionActivity.startActivityForResult(this, 4097, forwardList, 274, false)
                        mSelectedData.clear()
                        mulitSelected(false)
                    }
                } else {
                    if (suffix.contains("bmp") || suffix.contains("gif") || suffix.contains("jpg") || suffix.contains("pic") || suffix.contains("png") || suffix.contains("tif") || bean.type == 2) {
                        if (!file.exists()) {

                            AccountApi.downloadFile(this, fileUrl, parentFile, fileName, object : AccountApi.ResultCallback<File> {
                                override fun onSuccess(mFile: File?) {
                                    val message = MessageBuilder.createImageMessage(sessionId, SessionTypeEnum.typeOfValue(sessionType), mFile, fileName, "MSG_PICTURE_NOS_SCENE_KEY")
                                    forwardList.add(message)
                                    if (forwardList.isNotEmpty()) {
                                        ChooseSessionActivity.startActivityForResult(this@FavoritesActivity, 4097, forwardList, 274, false)
                                        runOnUiThread {
                                            mSelectedData.clear()
                                            mulitSelected(false)
                                        }
                                    }
                                }

                                // On failure only the error is shown. No message is added, so no
                                // chooser opens for this item.
                                override fun onFailed(code: String?, errorMsg: String?) {
                                    ToastUtils.showShort(errorMsg)
                                }
                            })
                        } else {
                            val message = MessageBuilder.createImageMessage(sessionId, SessionTypeEnum.typeOfValue(sessionType), file, fileName, "MSG_PICTURE_NOS_SCENE_KEY")
                            forwardList.add(message)
                            if (forwardList.isNotEmpty()) {
                                ChooseSessionActivity.startActivityForResult(this, 4097, forwardList, 274, false)
                                runOnUiThread {
                                    mSelectedData.clear()
                                    mulitSelected(false)
                                }
                            }
                        }
                    } else {
                        if (bean.type == 4 || suffix.contains("mp4") || suffix.contains("3gp")) {
                            if (!file.exists()) {

                                AccountApi.downloadFile(this, fileUrl, parentFile, fileName, object : AccountApi.ResultCallback<File?> {
                                    override fun onSuccess(mFile: File?) {
                                        val player = MediaPlayer.create(this@FavoritesActivity, Uri.fromFile(mFile))
                                        val duration = (if (player != null) player.duration else 0).toLong()
                                        val height = if (player != null) player.videoHeight else 0
                                        val width = if (player != null) player.videoWidth else 0
                                        val message = MessageBuilder.createVideoMessage(sessionId, SessionTypeEnum.typeOfValue(sessionType), mFile, duration, width, height, fileName, "MSG_VIDEO_NOS_SCENE_KEY")
                                        forwardList.add(message)
                                        if (forwardList.isNotEmpty()) {
                                            ChooseSessionActivity.startActivityForResult(this@FavoritesActivity, 4097, forwardList, 274, false)
                                            runOnUiThread {
                                                mSelectedData.clear()
                                                mulitSelected(false)
                                            }
                                        }
                                    }

                                    override fun onFailed(code: String?, errorMsg: String?) {
                                        ToastUtils.showShort(errorMsg)
                                    }
                                })
                            } else {
                                val player = MediaPlayer.create(this, Uri.fromFile(file))
                                val duration = (if (player != null) player.duration else 0).toLong()
                                val height = if (player != null) player.videoHeight else 0
                                val width = if (player != null) player.videoWidth else 0
                                val message = MessageBuilder.createVideoMessage(sessionId, SessionTypeEnum.typeOfValue(sessionType), file, duration, width, height, fileName, "MSG_VIDEO_NOS_SCENE_KEY")
                                forwardList.add(message)
                                if (forwardList.isNotEmpty()) {
                                    ChooseSessionActivity.startActivityForResult(this, 4097, forwardList, 274, false)
                                    runOnUiThread {
                                        mSelectedData.clear()
                                        mulitSelected(false)
                                    }
                                }
                            }
                        } else {
                            if (!file.exists()) {

                                AccountApi.downloadFile(this, fileUrl, parentFile, fileName, object : AccountApi.ResultCallback<File> {
                                    override fun onSuccess(mFile: File?) {
                                        val message = MessageBuilder.createFileMessage(sessionId, SessionTypeEnum.typeOfValue(sessionType), mFile, fileName, "MSG_FILE_NOS_SCENE_KEY")
                                        forwardList.add(message)
                                        if (forwardList.isNotEmpty()) {
                                            ChooseSessionActivity.startActivityForResult(this@FavoritesActivity, 4097, forwardList, 274, false)
                                            runOnUiThread {
                                                mSelectedData.clear()
                                                mulitSelected(false)
                                            }
                                        }
                                    }

                                    override fun onFailed(code: String?, errorMsg: String?) {
                                        ToastUtils.showShort(errorMsg)
                                    }
                                })
                            } else {
                                val message = MessageBuilder.createFileMessage(sessionId, SessionTypeEnum.typeOfValue(sessionType), file, fileName, "MSG_FILE_NOS_SCENE_KEY")
                                forwardList.add(message)

                                if (forwardList.isNotEmpty()) {
                                    ChooseSessionActivity.startActivityForResult(this, 4097, forwardList, 274, false)
                                    runOnUiThread {
                                        mSelectedData.clear()
                                        mulitSelected(false)
                                    }
                                }
                            }
                        }

                    }

                }
            }
        }

    }

    /**
     * Deletes favorites on the server, then locally. Ids are joined with a trailing comma, so ids
     * 7 and 9 become "7,9,". Null entries are skipped. A null or empty list returns before the
     * progress dialog is shown.
     */
    private fun delete(beans: ArrayList<FavoritesListEntity.ResultDataBean.CollectsBean>?) {
        if (beans == null || beans.isEmpty()) return
        DialogMaker.showProgressDialog(this, "", true)
        val collectIds = java.lang.StringBuilder()
        for (mBean in beans) {
            if (mBean != null) {
                collectIds.append(mBean!!.id.toString()).append(",")
            }
        }
        TalkApi.deleteFavorite(collectIds.toString(), object : AccountApi.ResultCallback<String?> {
            override fun onSuccess(entity: String?) {
                // Each row is reported removed at its current index and then taken out of mData,
                // so later indexes are computed against the already shortened list. For rows 2 and
                // 5, row 5 is reported at index 4.
                for (bean in beans) {
                    if (mFavoritesAdapter != null) {
                        mFavoritesAdapter!!.notifyItemRemoved(mData.indexOf(bean))
                    }
                    mData.remove(bean)
                }
                // The selection is emptied and multi-select is left, which also makes the adapter
                // redraw every row.
                mSelectedData.clear()
                mulitSelected(false)
            }

            // On failure nothing changes locally, and the selection and multi-select mode are
            // kept.
            override fun onFailed(code: String?, errorMsg: String?) {
                ToastUtils.showShort(errorMsg)
            }
        })
    }

    /**
     * Shows the copy/delete popup below the long-pressed row, shifted up by half the row's height.
     * Its width is the screen width minus the x226 dimension. Delete calls delete for just this
     * bean, and both actions close the popup afterwards.
     */
    private fun showActions(mView: View, bean: FavoritesListEntity.ResultDataBean.CollectsBean, mPosition: Int) {
        PopupWindowBuilder.create().with(this).setContentView(R.layout.layout_favorites_actions).setBackgroundDrawable(BitmapDrawable()).setFocusable(true).setOutsideTouchable(true).setSize((ScreenUtil.screenWidth - AppApplication.getInstance().resources.getDimension(R.dimen.x226)).toInt(), WindowManager.LayoutParams.WRAP_CONTENT).bindViews(ItemClickListener(), R.id.txt_lfcca_copy, R.id.txt_lfcca_delete).setOnClick(R.id.txt_lfcca_copy, object : PopupWindowBuilder.ItemClickListener {
            override fun onClick(window: PopupWindow, view: View?, group: RadioGroup?, i: Int) {
                // Copy runs forward for this single item, not forwardSelected.
                forward(arrayListOf(bean))
                window.dismiss()
            }
        }).setOnClick(R.id.txt_lfcca_delete, object : PopupWindowBuilder.ItemClickListener {
            override fun onClick(window: PopupWindow, view: View?, group: RadioGroup?, i: Int) {
                delete(arrayListOf(bean))
                window.dismiss()
            }
        }).setActionCallback(ResetBackgroundAction(mView)).setOnDismissListener(WhiteBackgroundDismissListener(mView)).showAsDropDown(mView, 0, -(mView.height / 2))
    }

    /**
     * Confirms a bulk delete. The positive button deletes every entry in mSelectedData, the
     * negative one only closes the dialog, and touches outside do not cancel it.
     */
    private fun showBottomDeleteDialog() {
        val dialog = AlertDialog.Builder(this).setMessage("是否删除所选收藏 ").setPositiveButton("确认删除") { dialog, whichButton -> delete(mSelectedData) }.setNegativeButton("取消") { dialogInterface, whichButton -> dialogInterface.dismiss() }.create()
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(false)
        }
        if (dialog != null) {
            dialog.show()
        }
        // The message view is reached by reflection through the private mAlert and mMessageView
        // fields to set its colour and size. This runs after show() so the views exist. If a field
        // is missing, the exception is printed and the dialog keeps its default styling.
        try {
            val mAlert = AlertDialog::class.java.getDeclaredField("mAlert")
            mAlert.isAccessible = true
            val mAlertController = mAlert[dialog]
            val mMessage = mAlertController.javaClass.getDeclaredField("mMessageView")
            mMessage.isAccessible = true
            val mMessageView = mMessage[mAlertController] as TextView
            mMessageView.setTextColor(resources.getColor(R.color._86858a))
            mMessageView.textSize = 14f
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        }
        // getButton returns the button views only once the dialog has been shown, which is why
        // these calls come after show() and are null-checked.
        if (dialog != null && dialog.getButton(AlertDialog.BUTTON_POSITIVE) != null) {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(resources.getColor(R.color.defualt_color))
        }
        if (dialog != null && dialog.getButton(AlertDialog.BUTTON_NEGATIVE) != null) {
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(resources.getColor(R.color._86858a))
        }
    }

    /**
     * In chat mode the right button closes the screen. Otherwise it toggles multi-select and
     * resets the bottom icons to their light state.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.btn_right -> {
                if (fromChat) {
                    finish()
                } else {
                    mulitSelected(!bMulitSelected)
                    imb_af_share.setImageResource(R.mipmap.icon_favorites_list_share)
                    imb_af_delete.setImageResource(R.mipmap.icon_favorites_list_delete)
                }
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Caches the right item and sets its look for the current mode: a close icon in chat mode, a
     * text label otherwise.
     */
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        btn_right = menu.findItem(R.id.btn_right)
        if (fromChat) {
            if (btn_right != null) {
                btn_right!!.setIcon(R.mipmap.btn_close_dark)
            }
        } else {
            if (btn_right != null) {
                btn_right!!.title = "多选"
            }
        }
        return super.onPrepareOptionsMenu(menu)
    }


    /**
     * Turns multi-select on or off and keeps every related view in step. While selecting, the
     * right button and every other toolbar menu item are hidden and the bottom share/delete bar is
     * shown. The adapter's bMulitSelect flag is updated before notifyDataSetChanged redraws every
     * row.
     */
    private fun mulitSelected(bMulitSelected: Boolean) {
        this.bMulitSelected = bMulitSelected
        if (btn_right != null) {
            btn_right!!.isVisible = !this.bMulitSelected
        }
        mConstraintLayout_af.visibility = if (this.bMulitSelected) View.VISIBLE else View.GONE
        if (mToolbar != null) {
            if (this.bMulitSelected) {
                // While selecting, the navigation icon is replaced by a text cancel Button
                // inserted as the toolbar's first child. Leaving removes child 0 only if it is a
                // Button, then restores the back icon.
                mToolbar.setNavigationIcon(null)
                val toolBarButton = Button(this, null, androidx.appcompat.R.attr.toolbarNavigationButtonStyle)
                val toolBarButtonParams = Toolbar.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.MATCH_PARENT)
                toolBarButtonParams.gravity = Gravity.START or Gravity.TOP
                toolBarButton.layoutParams = toolBarButtonParams
                toolBarButton.gravity = Gravity.CENTER_VERTICAL
                toolBarButton.text = "取消"
                toolBarButton.setTextColor(Color.BLACK)
                toolBarButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.toFloat())
                toolBarButton.background = null
                toolBarButton.minimumWidth = 0
                // The lambda captures the function parameter, which is true on this path. A click
                // therefore always turns the mode off and empties the selection.
                toolBarButton.setOnClickListener { view ->
                    mulitSelected(!bMulitSelected)
                    mSelectedData.clear()
                }
                mToolbar.addView(toolBarButton, 0)
            } else {
                if (mToolbar.getChildAt(0) is Button) {
                    mToolbar.removeViewAt(0)
                }
                mToolbar.setNavigationIcon(R.mipmap.app_btn_back_dark)
            }
            if (mToolbar.menu != null) {
                for (i in 0 until mToolbar.menu.size()) {
                    if (mToolbar.menu.getItem(i) != null) {
                        mToolbar.menu.getItem(i).isVisible = !this.bMulitSelected
                    }
                }
            }
        }

        if (mFavoritesAdapter != null) {
            mFavoritesAdapter!!.bMulitSelect = bMulitSelected
            mFavoritesAdapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Inflates the single-item menu whose btn_right entry onPrepareOptionsMenu then configures.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.single_item_menu, menu)
        return true
    }

    /**
     * Chat-mode preview: a full-screen dialog showing the target user or team, the chosen favorite
     * and an optional note. messageList collects the favorite's message, built now or after a
     * download. rl_progress stays visible until that message exists, and both buttons ignore taps
     * while it is visible.
     */
    private fun showSendFavoritesMessageDialog(bean: FavoritesListEntity.ResultDataBean.CollectsBean?) {
        val messageList = ArrayList<IMMessage>()
        val imMessageList = ArrayList<IMMessage>()
        dialog = Dialog(this@FavoritesActivity, R.style.CommonDialog)
        val inflate = LayoutInflater.from(this@FavoritesActivity).inflate(R.layout.dialog_send_favorites_message, null)
        dialog!!.setContentView(inflate)
        val  head_image_view =  inflate.findViewById<HeadImageView>(R.id.head_image_view)
        val  tv_name =  inflate.findViewById<TextView>(R.id.tv_name)
        val  tv_type =  inflate.findViewById<TextView>(R.id.tv_type)
        val  et_message =  inflate.findViewById<EditText>(R.id.et_message)
        val  cancel =  inflate.findViewById<TextView>(R.id.cancel)
        val  send =  inflate.findViewById<TextView>(R.id.send)
        val  rl_progress =  inflate.findViewById<RelativeLayout>(R.id.rl_progress)
        // The header shows the receiver. For P2P it uses cached user info or fetches it remotely;
        // for a team it uses the cached team or fetches it, and a fetch with no result shows a
        // toast. Any other session type leaves the header empty.
        if (!TextUtils.isEmpty(account)) {
            if (SessionTypeEnum.typeOfValue(sessionTypeValue) == SessionTypeEnum.P2P) {
                var nUserInfo = NimUserInfoCache.getInstance().getUserInfo(account)
                if (nUserInfo == null) {
                    NimUserInfoCache.getInstance().getUserInfoFromRemote(account, object : RequestCallback<NimUserInfo> {
                        override fun onSuccess(userInfo: NimUserInfo?) {
                            nUserInfo = userInfo
                            head_image_view.loadBuddyAvatar(account)
                            tv_name.text = nUserInfo?.name
                        }

                        override fun onFailed(code: Int) {
                            ToastUtils.showShort("getUserInfoFromRemote failed:$code")
                        }

                        override fun onException(exception: Throwable) {
                            ToastUtils.showShort("getUserInfoFromRemote exception:$exception")
                        }
                    })
                } else {
                    head_image_view.loadBuddyAvatar(account)
                    tv_name.text = nUserInfo?.name
                }
            } else if (SessionTypeEnum.typeOfValue(sessionTypeValue) == SessionTypeEnum.Team) {
                var nTeam = TeamDataCache.getInstance().getTeamById(account)
                if (nTeam == null) {
                    TeamDataCache.getInstance().fetchTeamById(account, object : SimpleCallback<Team> {
                        override fun onResult(success: Boolean, result: Team?) {
                            if (result != null) {
                                nTeam = result
                                head_image_view.loadTeamIconByTeam(result)
                                tv_name.text = nTeam?.name
                            } else {
                                DialogMaker.dismissProgressDialog()
                                ToastUtils.showShort("群组已经解散")
                            }
                        }
                    })
                } else {
                    head_image_view.loadTeamIconByTeam(nTeam)
                    tv_name.text = nTeam?.name
                }
            }
        }
        // A text favorite becomes a new text message addressed to account straight away. A message
        // found locally is added as it is and labelled using the same rules as the tap handler.
        if (bean != null && bean.type == 1) {
            tv_type.text = "[文本]" + bean.content
            val message = MessageBuilder.createTextMessage(account, SessionTypeEnum.typeOfValue(sessionTypeValue), bean.content)
            messageList.add(message)
        } else {
            val queryMessageListByUuidBlock = NIMClient.getService(MsgService::class.java).queryMessageListByUuidBlock(arrayListOf(bean!!.msgid))
            if (queryMessageListByUuidBlock != null && queryMessageListByUuidBlock.isNotEmpty()) {
                rl_progress.visibility = View.GONE
                messageList.add(queryMessageListByUuidBlock[0])
                var suffix: String = FileUtils.getFileExtension(bean.filename)
                suffix = suffix.lowercase()
                if ((suffix.contains("bmp") || suffix.contains("gif") || suffix.contains("jpg") || suffix.contains("pic") || suffix.contains("png") || suffix.contains("tif") || bean.type == 2 || queryMessageListByUuidBlock[0].attachment is ImageAttachment) && queryMessageListByUuidBlock[0].attachment !is VideoAttachment) {
                    tv_type.text = "[图片]"
                } else {
                    if (bean.type == 4 || suffix.contains("mp4") || suffix.contains("3gp")) {
                        tv_type.text = "[视频]"
                    } else {
                        tv_type.text = "[文件]" + bean.filename
                    }
                }
            } else {
                // The file is cached or downloaded. The label is set and rl_progress hidden only
                // once the message exists, and a failed download closes the whole dialog.
                var suffix: String = FileUtils.getFileExtension(bean.filename)
                suffix = suffix.lowercase()
                val parentFile = Environment.getExternalStorageDirectory().toString() + File.separator + "saveFile"
                val localFile = File(parentFile)
                if (!localFile.exists()) {
                    localFile.mkdirs()
                }
                rl_progress.visibility = View.VISIBLE
                val file = File(localFile.path, localFileName(bean.filename))
                if (suffix.contains("bmp") || suffix.contains("gif") || suffix.contains("jpg") || suffix.contains("pic") || suffix.contains("png") || suffix.contains("tif") || bean.type == 2) {
                    if (!file.exists()) {
                        AccountApi.downloadFile(this, bean.fileurl, parentFile, file.name, object : AccountApi.ResultCallback<File> {
                            override fun onSuccess(mFile: File?) {
                                val message = MessageBuilder.createImageMessage(bean.sessionid, SessionTypeEnum.typeOfValue(bean.sessiontype), mFile, bean.filename, "MSG_PICTURE_NOS_SCENE_KEY")
                                tv_type.text = "[图片]"
                                // Only hiding the progress view is posted with runOnUiThread. The
                                // label text and the messageList addition run on the callback's
                                // own thread.
                                runOnUiThread { rl_progress.visibility = View.GONE }
                                messageList.add(message)
                            }

                            override fun onFailed(code: String?, errorMsg: String?) {
                                ToastUtils.showShort(errorMsg)
                                dialog!!.dismiss()
                            }
                        })
                    } else {
                        val message = MessageBuilder.createImageMessage(bean.sessionid, SessionTypeEnum.typeOfValue(bean.sessiontype), file, bean.filename, "MSG_PICTURE_NOS_SCENE_KEY")
                        tv_type.text = "[图片]"
                        runOnUiThread { rl_progress.visibility = View.GONE }
                        messageList.add(message)
                    }
                } else {
                    if (bean.type == 4 || suffix.contains("mp4") || suffix.contains("3gp")) {//视频
                        if (!file.exists()) {
                            AccountApi.downloadFile(this, bean.fileurl, parentFile, file.name, object : AccountApi.ResultCallback<File?> {
                                override fun onSuccess(mFile: File?) {
                                    val player = MediaPlayer.create(this@FavoritesActivity, Uri.fromFile(mFile))
                                    val duration = (if (player != null) player.duration else 0).toLong()
                                    val height = if (player != null) player.videoHeight else 0
                                    val width = if (player != null) player.videoWidth else 0
                                    val message = MessageBuilder.createVideoMessage(bean.sessionid, SessionTypeEnum.typeOfValue(bean.sessiontype), mFile, duration, width, height, bean.filename, "MSG_VIDEO_NOS_SCENE_KEY")
                                    tv_type.text = "[视频]"
                                    runOnUiThread { rl_progress.visibility = View.GONE }
                                    messageList.add(message)
                                }

                                override fun onFailed(code: String?, errorMsg: String?) {
                                    ToastUtils.showLong(errorMsg)
                                    dialog!!.dismiss()
                                }
                            })
                        } else {
                            val player = MediaPlayer.create(this, Uri.fromFile(file))
                            val duration = (if (player != null) player.duration else 0).toLong()
                            val height = if (player != null) player.videoHeight else 0
                            val width = if (player != null) player.videoWidth else 0
                            val message = MessageBuilder.createVideoMessage(bean.sessionid, SessionTypeEnum.typeOfValue(bean.sessiontype), file, duration, width, height, bean.filename, "MSG_VIDEO_NOS_SCENE_KEY")
                            tv_type.text = "[视频]"
                            rl_progress.visibility = View.GONE
                            messageList.add(message)
                        }
                    } else {//文件
                        if (!file.exists()) {
                            AccountApi.downloadFile(this, bean.fileurl, parentFile, file.name, object : AccountApi.ResultCallback<File> {
                                override fun onSuccess(mFile: File?) {
                                    val message = MessageBuilder.createFileMessage(bean.sessionid, SessionTypeEnum.typeOfValue(bean.sessiontype), mFile, bean.filename, "MSG_FILE_NOS_SCENE_KEY")
                                    // The file label takes its name from the attachment of the
                                    // built message.
                                    tv_type.text = "[文件]" + (message.attachment as FileAttachment).fileName
                                    runOnUiThread { rl_progress.visibility = View.GONE }
                                    messageList.add(message)
                                }

                                override fun onFailed(code: String?, errorMsg: String?) {
                                    ToastUtils.showShort(errorMsg)
                                    dialog!!.dismiss()
                                }
                            })
                        } else {
                            val message = MessageBuilder.createFileMessage(bean.sessionid, SessionTypeEnum.typeOfValue(bean.sessiontype), file, bean.filename, "MSG_FILE_NOS_SCENE_KEY")
                            tv_type.text = "[文件]" + (message.attachment as FileAttachment).fileName
                            rl_progress.visibility = View.GONE
                            messageList.add(message)
                        }
                    }
                }
            }
        }

        // Cancel works only after the content is ready. It drops the collected messages and closes
        // the dialog.
        cancel.setOnClickListener(View.OnClickListener {
            if (rl_progress.visibility == View.GONE) {
                messageList.clear()
                dialog!!.dismiss()
            }
        })
        // Send also waits for rl_progress to be hidden. A non-empty note is appended after the
        // favorite, then each message is wrapped by createForwardMessage for account and the
        // chosen session type and sent. With an image and a note, two messages go out, and the
        // activity finishes after the second success. The dialog closes right after the sends are
        // started, not when they complete.
        send.setOnClickListener(View.OnClickListener {
            if (rl_progress.visibility == View.GONE) {
                val message = et_message.text.toString()
                if (!TextUtils.isEmpty(message)) {
                    val imMessage = MessageBuilder.createTextMessage(account, SessionTypeEnum.typeOfValue(sessionTypeValue), message)
                    messageList.add(imMessage)
                }
                for (imMessage in messageList) {
                    val forwardMessage: IMMessage = MessageBuilder.createForwardMessage(imMessage, account, SessionTypeEnum.typeOfValue(sessionTypeValue))
                    imMessageList.add(forwardMessage)
                }
                DialogMaker.showProgressDialog(this@FavoritesActivity, "发送中", false)
                // The whole list goes with each message so the callbacks can compare sucessCount
                // with its size.
                for (i in imMessageList.indices) {
                    sendMessage(imMessageList[i], imMessageList)
                }
                dialog!!.dismiss()
            }
        })
        // Neither the back key nor an outside touch closes the dialog, only its buttons or a
        // failed download.
        dialog!!.setCancelable(false)
        dialog!!.setCanceledOnTouchOutside(false)
        dialog!!.show()
        // Window attributes are set after show() and stretch the dialog to the full display width
        // and height.
        val window = dialog!!.window
        if (window != null) {
            val lp = window.attributes
            val windowManager = window.windowManager
            val display = windowManager.defaultDisplay
            lp.width = display.width
            lp.height = display.height
            window.attributes = lp
            window.setGravity(Gravity.CENTER)
        }
    }

    /**
     * 发送消息
     *
     * @param mIMMessage
     */
    private fun sendMessage(mIMMessage: IMMessage?, imMessages: ArrayList<IMMessage>): Boolean {
        // A null message ends the batch: the progress dialog closes, a failure toast appears, and
        // false is returned.
        if (mIMMessage == null) {
            DialogMaker.dismissProgressDialog()
            ToastUtils.showShort("发送失败")
            return false
        }
        // The encrypted path is chosen when the stored switch for this session kind equals "1".
        // P2P reads send_encry_p2p_switch, and every other type reads send_encry_team_switch.
        if (SessionTypeEnum.typeOfValue(sessionTypeValue) == SessionTypeEnum.P2P) {
            if (TextUtils.equals(SpUtils.getString(this, "send_encry_p2p_switch"), "1")) {
                sendEncryNormalMessage(mIMMessage, imMessages)
            } else {
                sendNormalMessage(mIMMessage, imMessages)
            }
        } else {
            if (TextUtils.equals(SpUtils.getString(this, "send_encry_team_switch"), "1")) {
                sendEncryNormalMessage(mIMMessage, imMessages)
            } else {
                sendNormalMessage(mIMMessage, imMessages)
            }
        }
        return true
    }

    /**
     * Text goes through AccountApi.sendChatMessageV2, with 0 for P2P and 1 otherwise, carrying the
     * content and uuid. Any other message type is sent through the SDK. Each success increments
     * sucessCount, and the success that completes the batch dismisses progress, finishes the
     * activity and resets the count.
     */
    private fun sendEncryNormalMessage(mIMMessage: IMMessage?, imMessages: ArrayList<IMMessage>) {
        if (mIMMessage!!.msgType == MsgTypeEnum.text) {
            AccountApi.sendChatMessageV2(if (SessionTypeEnum.typeOfValue(sessionTypeValue) == SessionTypeEnum.P2P) 0 else 1, account, mIMMessage!!.content, "", "", "", mIMMessage!!.uuid, false, object : AccountApi.ResultCallback<String?> {
                override fun onSuccess(entity: String?) {
                    sucessCount++
                    ToastUtils.showShort("发送成功")
                    if (sucessCount == imMessages.size) {
                        DialogMaker.dismissProgressDialog()
                        finish()
                        sucessCount = 0
                    }
                }

                // Any failure dismisses progress and resets the count. In a batch of 2 where the
                // first send fails, the second success brings the count to 1, which never equals
                // 2, so the activity stays open.
                override fun onFailed(code: String?, errorMsg: String?) {
                    DialogMaker.dismissProgressDialog()
                    ToastUtils.showShort("发送失败")
                    sucessCount = 0
                }
            })
        } else {
            NIMClient.getService(MsgService::class.java).sendMessage(mIMMessage, false).setCallback(object : RequestCallback<Void> {
                override fun onSuccess(param: Void?) {
                    sucessCount++
                    ToastUtils.showShort("发送成功")
                    // REFRESHMSG is posted with the message on both success and failure of an SDK
                    // send.
                    RxManager().post("REFRESHMSG", mIMMessage)
                    if (sucessCount == imMessages.size) {
                        DialogMaker.dismissProgressDialog()
                        finish()
                        sucessCount = 0
                    }
                }

                override fun onFailed(code: Int) {
                    DialogMaker.dismissProgressDialog()
                    ToastUtils.showShort("发送失败")
                    RxManager().post("REFRESHMSG", mIMMessage)
                    sucessCount = 0
                }

                // An exception only closes progress and resets the count, with no toast.
                override fun onException(exception: Throwable) {
                    DialogMaker.dismissProgressDialog()
                    sucessCount = 0
                }
            })
        }
    }

    /**
     * Plain SDK send for any message type, with the same counting and finish rule as the encrypted
     * path.
     */
    private fun sendNormalMessage(mIMMessage: IMMessage?, imMessages: ArrayList<IMMessage>) {
        NIMClient.getService(MsgService::class.java).sendMessage(mIMMessage, false).setCallback(object : RequestCallback<Void> {
            override fun onSuccess(param: Void?) {
                sucessCount++
                ToastUtils.showShort("发送成功")
                RxManager().post("REFRESHMSG", mIMMessage)
                if (sucessCount == imMessages.size) {
                    DialogMaker.dismissProgressDialog()
                    finish()
                    sucessCount = 0
                }
            }

            override fun onFailed(code: Int) {
                DialogMaker.dismissProgressDialog()
                ToastUtils.showShort("发送失败")
                RxManager().post("REFRESHMSG", mIMMessage)
                sucessCount = 0
            }

            override fun onException(exception: Throwable) {
                DialogMaker.dismissProgressDialog()
                sucessCount = 0
            }
        })
    }

    /**
     * Keeps only the last path segment of the favorite's filename for the cache file, so
     * "docs/a/report.pdf" maps to report.pdf under saveFile. A null name is treated as empty.
     */
    private fun localFileName(name: String?): String {
        return File(name.orEmpty()).name
    }

    /**
     * Dismisses a still-showing send dialog and unregisters from EventBus before the superclass
     * tears down.
     */
    override fun onDestroy() {
        if (dialog != null) {
            if (dialog!!.isShowing) {
                dialog!!.dismiss()
                dialog = null
            }
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }
}
