/*
 * Lets the user write a moment with text and up to nine photos, then either returns a local draft
 * to the caller or uploads the photos and posts the moment. Intent flags read in initPresenter
 * decide whether photos are required, whether passed-in media seeds the list, and which of the two
 * paths post takes. mPhotoUrls is shared by the grid adapter, both activity results and post. A
 * trailing PhotoEntity with no path is kept as an extra grid cell and is stripped or re-added
 * whenever photos change. An OSS token is requested at start and handed to ImageUploader.
 */
package com.velsanor.talk.ui.friendscircle.activity

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.TimeUtils
import com.velsanor.common.base.BaseModel
import com.velsanor.common.base.BasePresenterKT
import com.velsanor.common.util.ToastUtils
import com.velsanor.talk.R
import com.velsanor.talk.base.BaseActivity
import com.velsanor.talk.ui.friendscircle.adapter.PostDynamicAddPhotosAdapter
import com.velsanor.talk.ui.friendscircle.entity.MomentsBean
import com.velsanor.talk.ui.friendscircle.entity.OssTokenEntity
import com.velsanor.talk.ui.friendscircle.entity.PhotoEntity
import com.velsanor.talk.ui.friendscircle.entity.PostDynamicEntity
import com.velsanor.talk.ui.friendscircle.utils.DragItemHelperCallBack
import com.velsanor.talk.ui.friendscircle.utils.FriendCircleApi
import com.velsanor.talk.ui.friendscircle.utils.ImageUploader
import com.velsanor.talk.ui.friendscircle.utils.RecyclerViewItemClickListener
import com.velsanor.talk.ui.request.AccountApi
import com.velsanor.talk.widget.MyToolbar
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.selbelia.mpImSdk.Remote.ChatManager
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.netease.nim.uikit.UserCache
import com.netease.nim.uikit.common.ui.dialog.DialogMaker
import com.netease.nim.uikit.model.ToolBarOptions

class PostDynamicActivity : BaseActivity<BasePresenterKT, BaseModel>() {

    companion object {
        /**
         * Exposes the private request codes so callers can start the picker or preview with the
         * same values that onActivityResult matches.
         */
        fun getSelectRequestCode(): Int {
            return REQ_POST_DYNAMIC_SELECT_PHOTO
        }

        fun getPreviewRequestCode(): Int {
            return REQ_POST_DYNAMIC_PREVIEW_PHOTO
        }

        private val REQ_POST_DYNAMIC_SELECT_PHOTO = 0x1001
        private val REQ_POST_DYNAMIC_PREVIEW_PHOTO = 0x1002
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_post_dynamic
    }

    /**
     * Photo cell cap: the pathless trailing entry is appended only while the list holds fewer
     * entries than this.
     */
    val MAX_COUNT = 9
    /**
     * When true, mediaList from the intent must be non-null and non-empty, or the screen closes
     * with an error toast.
     */
    var mLoadCacheImages = false
    var mediaList: ArrayList<LocalMedia>? = null
    var mPhotoUrls: ArrayList<PhotoEntity>? = null
    var mPostDynamicAddPhotosAdapter: PostDynamicAddPhotosAdapter? = null
    var mItemTouchHelper: ItemTouchHelper? = null
    /**
     * When false, post builds a MomentsBean from local paths and returns it as the result instead
     * of uploading anything.
     */
    var bPost = false
    var edt_apd_dynamic: EditText? = null
    var btn_right: MenuItem? = null
    /**
     * When true, initPhotoView adds no pathless entry and post skips the at-least-one-photo
     * checks.
     */
    var bTextOnly = false

    /**
     * Removes in place every entry whose path is empty, so new photos are appended after the real
     * ones. It returns the same list and passes null through. The iterator's remove is used
     * because removing from the list inside a for-each loop would throw
     * ConcurrentModificationException.
     */
    private fun clearEmpty(data: ArrayList<PhotoEntity>?): List<PhotoEntity>? {
        //通过Iterator删除元素
        if (data != null) {
            val iterator: MutableIterator<PhotoEntity> = data.iterator()
            while (iterator.hasNext()) {
                val x = iterator.next()
                if (TextUtils.isEmpty(x.path)) {
                    iterator.remove()
                }
            }
        }
        return data
    }

    /**
     * Builds the grid around mPhotoUrls and adds the pathless trailing entry. For example, 3
     * photos gives size 3 < 9 with a last path set, so one empty entry is added for 4 cells. 9
     * photos adds none, and an empty list gets a single empty entry.
     */
    private fun initPhotoView() {
        if (mPhotoUrls == null) {
            mPhotoUrls = ArrayList()
        }
        if (!bTextOnly){
            if (!mPhotoUrls!!.isEmpty()){//若不为空
                if (mPhotoUrls!!.size<MAX_COUNT){
                    if(mPhotoUrls!![mPhotoUrls!!.size - 1] !=null &&
                            !TextUtils.isEmpty(mPhotoUrls!![mPhotoUrls!!.size - 1].path)){
                        mPhotoUrls!!.add(PhotoEntity())
                    }
                }
            }else{//若为空
                mPhotoUrls!!.add(PhotoEntity())
            }
        }

        findViewById<RecyclerView>(R.id.mRecyclerView_apd_photo).layoutManager = GridLayoutManager(this@PostDynamicActivity, 3)
        mPostDynamicAddPhotosAdapter = PostDynamicAddPhotosAdapter(mPhotoUrls, MAX_COUNT)
        val head = LayoutInflater.from(this@PostDynamicActivity).inflate(R.layout.head_post_dynamic, null)
        // If the header layout's root is not an EditText, the cast yields null and post returns
        // without doing anything.
        edt_apd_dynamic = head as? EditText
        mPostDynamicAddPhotosAdapter!!.addHeaderView(head)
        mPostDynamicAddPhotosAdapter!!.bindToRecyclerView(findViewById<RecyclerView>(R.id.mRecyclerView_apd_photo))
        mItemTouchHelper = ItemTouchHelper(DragItemHelperCallBack())
        mItemTouchHelper!!.attachToRecyclerView(findViewById<RecyclerView>(R.id.mRecyclerView_apd_photo))
        findViewById<RecyclerView>(R.id.mRecyclerView_apd_photo).addOnItemTouchListener(object :RecyclerViewItemClickListener(findViewById<RecyclerView>(R.id.mRecyclerView_apd_photo)){
            override fun onItemLongClick(vh: RecyclerView.ViewHolder) {
                var photoEntity:PhotoEntity? = null
                // Adapter position 0 is the header, so the header count is subtracted to index the
                // data. With one header, position 1 maps to data index 0.
                if (mPostDynamicAddPhotosAdapter!=null && vh.adapterPosition>0 ){
                    photoEntity = mPostDynamicAddPhotosAdapter!!.data[vh.adapterPosition - mPostDynamicAddPhotosAdapter!!.headerLayoutCount] as? PhotoEntity
                }
                // Only cells with a path start a drag, so the pathless entry cannot be moved.
                if (photoEntity != null){
                    if (!TextUtils.isEmpty(photoEntity.path)){
                        mItemTouchHelper!!.startDrag(vh)
                    }
                }
            }

            override fun onItemClick(vh: RecyclerView.ViewHolder) {
            }

        })
    }

    override fun initPresenter() {
        // These extras drive initPhotoView and post; missing booleans default to false.
        bTextOnly = intent?.getBooleanExtra("bTextOnly", false) ?: false
        mLoadCacheImages = intent?.getBooleanExtra("mLoadCacheImages", false) ?: false
        mediaList = intent?.getParcelableArrayListExtra("mediaList")
        bPost = intent?.getBooleanExtra("doPost", false) ?: false
        if (mLoadCacheImages) {
            if (mediaList == null) {
                ToastUtils.showToast(resources.getString(R.string.picker_image_error))
                finish()
                return
            } else if (mediaList!!.isEmpty()) {
                ToastUtils.showToast(resources.getString(R.string.picker_image_error))
                finish()
                return
            }
            if (mPhotoUrls == null) {
                mPhotoUrls = ArrayList()
                if (mPostDynamicAddPhotosAdapter != null) {
                    mPostDynamicAddPhotosAdapter?.setNewData(mPhotoUrls)
                }
            } else {
                clearEmpty(mPhotoUrls)
            }
            for (media in mediaList!!) {
                val photoEntity = PhotoEntity()
                // LocalMedia's cropped path is preferred, falling back to the real path when no
                // crop was made.
                photoEntity.path = if (TextUtils.isEmpty(media.cutPath)) media.realPath else media.cutPath
                mPhotoUrls!!.add(photoEntity)
            }
        }
        // The token is requested whatever the flags are, including text-only posts.
        getOssToken()
    }

    fun getOssToken() {
        FriendCircleApi.INSTANCE.getOssToken(OssTokenCallback())
    }

    /**
     * Copies the returned credentials into ImageUploader. A null value throws on the !!
     * dereference, and failures are ignored.
     */
    class OssTokenCallback : AccountApi.ResultCallback<OssTokenEntity> {
        override fun onSuccess(value: OssTokenEntity?) {
            ImageUploader.setCredentials(
                value!!.resultData.credentials.accessKeyId,
                value.resultData.credentials.accessKeySecret,
                value.resultData.credentials.securityToken)
        }

        override fun onFailed(code: String, errorMsg: String) {
        }

    }

    override fun initView() {
        setToolBar(findViewById<MyToolbar>(R.id.mToolbar), ToolBarOptions())
        findViewById<TextView>(R.id.txt_title).text = "发表动态"
        initPhotoView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results with any other result code, such as a cancelled picker, leave the list
        // untouched.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQ_POST_DYNAMIC_SELECT_PHOTO) {
                val selectList = PictureSelector.obtainMultipleResult(data)
                if (selectList.isNullOrEmpty()) {
                    ToastUtils.showToast(resources.getString(R.string.picker_image_error))
                    return
                }
                if (mPhotoUrls == null) {
                    mPhotoUrls = ArrayList()
                    mPostDynamicAddPhotosAdapter!!.setNewData(mPhotoUrls)
                } else {
                    // Drops the pathless entry first so the picked photos follow the existing real
                    // ones.
                    clearEmpty(mPhotoUrls)
                }
                for (media in selectList) {
                    val photoEntity = PhotoEntity()
                    photoEntity.path = if (TextUtils.isEmpty(media.cutPath)) media.realPath else media.cutPath
                    mPhotoUrls!!.add(photoEntity)
                }
                // Re-adds an empty trailing entry while under the cap. For example, 2 kept plus 3
                // picked gives 5 entries, so a sixth, empty one is added.
                if (mPhotoUrls!!.size<MAX_COUNT){
                    if(mPhotoUrls!![mPhotoUrls!!.size - 1] !=null){
                        mPhotoUrls!!.add(PhotoEntity())
                    }
                }
                mPostDynamicAddPhotosAdapter!!.notifyDataSetChanged()
            } else if (requestCode == REQ_POST_DYNAMIC_PREVIEW_PHOTO) {
                if (data != null) {
                    // The preview returns the indices of removed photos under "mRemovedPostions".
                    val `object` = data.getSerializableExtra("mRemovedPostions")
                    if (`object` != null) {
                        val mRemovedPostions = `object` as? ArrayList<*>
                        if (mRemovedPostions != null) {
                            if (mRemovedPostions.isEmpty() || mPhotoUrls == null) {
                                return
                            }
                            // Entities are collected before any removal, because removing by index
                            // one at a time shifts later indices. For example, with indices [1,
                            // 3], removing 1 first would move the old index 3 to index 2.
                            val lists = ArrayList<PhotoEntity>()
                            for (index in mRemovedPostions) {
                                lists.add(mPhotoUrls!![index as Int])
                            }
                            for (item in lists){
                                mPhotoUrls!!.remove(item)
                            }
                            if (mPhotoUrls!!.size<MAX_COUNT){
                                // An empty trailing entry is restored when the list became empty
                                // or its last entry has a path.
                                if(mPhotoUrls!!.isEmpty() || (mPhotoUrls!![mPhotoUrls!!.size - 1] !=null &&
                                        !TextUtils.isEmpty(mPhotoUrls!![mPhotoUrls!!.size - 1].path))){
                                    mPhotoUrls!!.add(PhotoEntity())
                                }
                            }
                            mPostDynamicAddPhotosAdapter!!.clear()
                            mPostDynamicAddPhotosAdapter!!.notifyDataSetChanged()
                        }
                    }
                }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.single_item_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.btn_right -> {
                // Posting does not consume the event; it falls through to super.
                post()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        btn_right = menu.findItem(R.id.btn_right)
        btn_right!!.title = "发表"
        return super.onPrepareOptionsMenu(menu)
    }

    fun post() {
        if (edt_apd_dynamic==null){
            return
        }
        // The content is captured once here and reused by the upload callback below.
        val content = edt_apd_dynamic!!.text.toString().trim()
        if (!bTextOnly) {
                if (mPhotoUrls == null) {
                    ToastUtils.showToast("至少选择一张图片")
                    return
                }
                if (mPhotoUrls != null && mPhotoUrls!!.isEmpty()) {
                    ToastUtils.showToast("至少选择一张图片")
                    return
                }
                // A single entry counts as nothing chosen, since a lone entry is the pathless cell
                // added by initPhotoView or the result handlers.
                if (mPhotoUrls != null && mPhotoUrls!!.size == 1) {
                    ToastUtils.showToast("至少选择一张图片")
                    return
                }
        }
        if (!bPost) {
            val mySelfInfo = ChatManager.Instance().getLocalFriendInfo(ChatManager.Instance().userId)
            val outIntent = Intent()
            val moment = MomentsBean()
            // A draft is marked with id -1 and send state 1. Name and icon fall back to empty
            // strings when no local friend info exists for the current user.
            moment.setId(-1)
            moment.setUser_id(UserCache.getmUserID())
            moment.setAccid(UserCache.getAccount())
            moment.setName(mySelfInfo?.display_name ?: "")
            moment.setIcon(mySelfInfo?.avatar ?: "")
            moment.setContent(content)
            moment.setCreate_time(TimeUtils.getNowString())
            moment.setmSendState(1)
            val images = ArrayList<MomentsBean.ImagesBean>()
            if (mPhotoUrls == null || mPhotoUrls!!.isEmpty()) {
            } else {
                for (photo in mPhotoUrls!!) {
                    // Skips the pathless grid entry so it never becomes an image.
                    if (TextUtils.isEmpty(photo.path)) {
                        continue
                    }
                    val op = BitmapFactory.Options()
                    // With inJustDecodeBounds, decodeFile only fills outWidth and outHeight and
                    // allocates no pixels. An unreadable file leaves both at -1.
                    op.inJustDecodeBounds = true
                    BitmapFactory.decodeFile(photo.path, op) // 获取尺寸信息
                    val width = op.outWidth
                    val height = op.outHeight
                    val image = MomentsBean.ImagesBean()
                    image.setWidth(width)
                    image.setHeight(height)
                    // The local file path serves as both thumbnail and URL until a real upload
                    // happens elsewhere.
                    image.setThumbnail(photo.path)
                    image.setUrl(photo.path)
                    images.add(image)
                }
            }
            moment.setImages(images)
            outIntent.putExtra("mMomentBean", moment)
            setResult(Activity.RESULT_OK, outIntent)
            finish()
            return
        }
        // Upload path: photos are uploaded first, then their URLs and sizes are sent with the
        // content.
        DialogMaker.showProgressDialog(this, "发布中...", true)
            ImageUploader.uploadImages(mPhotoUrls, object : ThreadUtils.SimpleTask<List<PhotoEntity?>?>() {
                override fun onSuccess(t: List<PhotoEntity?>?) {
                    var uploadImages: JsonArray? = null
                    // Builds a JSON array of {url, width, height} objects, skipping null entries
                    // and those without a URL. A null or empty result sends an empty string
                    // instead of an array.
                    if (!(t == null || t.isEmpty())) {
                        uploadImages = JsonArray()
                        val size = t.size
                        for (i in 0 until size) {
                            val entity = t[i]
                            if (entity == null || TextUtils.isEmpty(entity.url)) {
                                continue
                            }
                            val image = JsonObject()
                            image.addProperty("url", entity.url)
                            image.addProperty("width", entity.width)
                            image.addProperty("height", entity.height)
                            uploadImages.add(image)
                        }
                    }

                    FriendCircleApi.INSTANCE.postDynamic(content, uploadImages?.toString() ?: "", object:AccountApi.ResultCallback<PostDynamicEntity>{
                        override fun onSuccess(mPostDynamicEntity: PostDynamicEntity?) {
                            // Success returns RESULT_OK with no data, unlike the draft path, which
                            // attaches the MomentsBean.
                            setResult(Activity.RESULT_OK)
                            finish()
                        }

                        override fun onFailed(code: String, errorMsg: String) {
                            ToastUtils.showToast(errorMsg)
                        }

                    })
                }

                override fun onFail(e: Throwable?) {
                    super.onFail(e)
                    // Failure and cancel of the upload task close the progress dialog and leave
                    // the screen open.
                    DialogMaker.dismissProgressDialog()
                }

                override fun onCancel() {
                    super.onCancel()
                    DialogMaker.dismissProgressDialog()
                }

                // This background step returns nothing itself; ImageUploader supplies the results
                // passed to onSuccess.
                override fun doInBackground(): List<PhotoEntity?>? {
                    return null
                }

            })
    }

    /**
     * Spacing for a header-plus-grid list, where itemNum is the column count.
     */
    class RecyclerItemDecoration(private val itemSpace: Int, private val itemSpaceLarge: Int, private val itemNum: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            val childAdapterPosition = parent.getChildLayoutPosition(view)
            // Layout position 0 is the header, so it gets no offsets.
            if (childAdapterPosition == 0) { //加入的headView item不设置宽高
                return
            }
            // The wider left space goes to positions where position % itemNum == 1. With itemNum
            // 3, that is positions 1, 4 and 7, the first column once the header shifts positions
            // by one.
            val left: Int = if (childAdapterPosition % itemNum == 1) itemSpaceLarge else itemSpace
            outRect.bottom = itemSpace
            outRect.top = itemSpace
            outRect.left = left
            outRect.right = if (childAdapterPosition % itemNum == itemNum) itemSpaceLarge else itemSpace
        }
    }

}
