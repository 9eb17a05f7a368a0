/*
 * Fills the moment details screen from one details request, or switches the screen to an error
 * state. On success, the moment is stored on the activity, and every view is then filled from that
 * stored copy. The fields cover text, author, time, likes, a photo grid, a 7-column likers grid
 * and a comment list. The like, delete and comment buttons, the comment adapter's click,
 * long-press and load-more actions, and the scroll listener are all wired here. Because the likers
 * and comment adapters are rebuilt on each success, their listeners must be attached again each
 * time.
 */
package com.velsanor.talk.ui.friendscircle.activity

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.velsanor.common.util.ImageLoader2
import com.velsanor.common.util.ToastUtils
import com.velsanor.talk.R
import com.velsanor.talk.app.AppApplication
import com.velsanor.talk.ui.friendscircle.adapter.FriendCircleDetailsCommentAdapter
import com.velsanor.talk.ui.friendscircle.adapter.FriendCircleDetailsLikesAdapter
import com.velsanor.talk.ui.friendscircle.adapter.FriendCircleGalleryAdapter
import com.velsanor.talk.ui.friendscircle.entity.FriendsCircleDetailsEntity
import com.velsanor.talk.ui.friendscircle.entity.MomentsBean
import com.velsanor.talk.ui.friendscircle.utils.FriendCircleTimeUtils
import com.velsanor.talk.ui.request.AccountApi
import com.netease.nim.uikit.UserCache
import kotlin.jvm.internal.Ref

class FriendCircleDetailsCallback(private val activity: FriendCircleDetailsActivity) : AccountApi.ResultCallback<FriendsCircleDetailsEntity?> {

    override fun onSuccess(result: FriendsCircleDetailsEntity?) {
        // A null result or a missing resultData returns silently: it neither shows the error state
        // nor changes the screen.
        if (null == result || null == result.resultData)
            return
        // All later reads go through activity.mMomentBean, so it must be assigned first. The like
        // label shows 赞 for 0 or fewer, the plain count up to 999 (e.g. 42), and 999+ above that
        // (e.g. 1500).
        activity.mMomentBean = result.resultData.moment
        // The right button shows only when the moment's author accid differs from the current
        // account, so it is hidden on the user's own moment.
        activity.btn_right?.let {
            it.isVisible = !TextUtils.equals(activity.mMomentBean!!.accid, UserCache.getAccount())
        }
        //文字内容
        (activity.findViewById(R.id.txt_ifc_content) as TextView).text = activity.mMomentBean!!.content
        //昵称
        (activity.findViewById(R.id.txt_ifc_nick) as TextView).text = activity.mMomentBean!!.name
        //点赞个数
        (activity.findViewById(R.id.txt_ifc_like) as TextView).text = if (activity.mMomentBean!!.likenum <= 0) "赞" else (if (activity.mMomentBean!!.likenum > 999) "999+" else activity.mMomentBean!!.likenum.toString() + "")
        //是否显示删除
        (activity.findViewById(R.id.txt_ifc_delete) as TextView).visibility = if (TextUtils.equals(activity.mMomentBean!!.accid, UserCache.getAccount())) View.VISIBLE else View.GONE
        //时间
        (activity.findViewById(R.id.txt_ifc_time) as TextView).text = FriendCircleTimeUtils.formatTime(activity.mMomentBean!!.create_time)

        //是否有我赞的
        val selfLikeID = Ref.IntRef()
        // queryLikeID returns -1 when the user has no like on this moment. The IntRef is shared
        // with LikeToggleClickListener, so every later tap reads and updates the same like ID.
        selfLikeID.element = activity.queryLikeID(activity.mMomentBean)
        (activity.findViewById(R.id.txt_ifc_like) as TextView).isSelected = selfLikeID.element != -1
        (activity.findViewById(R.id.txt_ifc_like) as TextView).setOnClickListener(LikeToggleClickListener(activity, selfLikeID))
        (activity.findViewById(R.id.txt_ifc_delete) as TextView).setOnClickListener(DeleteMomentClickListener(activity))
        (activity.findViewById(R.id.txt_ifc_comment) as TextView).setOnClickListener(CommentButtonClickListener(activity))

        //头像
        ImageLoader2.loadAvatarUrlCircle(AppApplication.getInstance(), activity.findViewById(R.id.img_ifc_avatar) as ImageView, activity.mMomentBean!!.icon)
        //图片
        val images = if (activity.mMomentBean!!.images == null) ArrayList<MomentsBean.ImagesBean?>() else activity.mMomentBean!!.images
        // The gallery adapter is created once and then reused, with setNewData replacing its
        // items. A null image list becomes an empty list.
        if (activity.mFriendCircleGalleryAdapter == null)
            activity.mFriendCircleGalleryAdapter = FriendCircleGalleryAdapter(R.layout.item_friend_circle_gallery, images, true)
        else
            activity.mFriendCircleGalleryAdapter!!.setNewData(images)
        // The grid uses 3 columns when there are more than two images and 2 otherwise. For
        // example, 1 or 2 photos use 2 columns, and 4 photos use 3.
        activity.findViewById<RecyclerView>(R.id.mRecyclerView_ifc_gallery).setLayoutManager(NoScrollGridLayoutManagerWithData(activity.mContext, if (images.size > 2) 3 else 2))
        activity.findViewById<RecyclerView>(R.id.mRecyclerView_ifc_gallery).setAdapter(activity.mFriendCircleGalleryAdapter)
        activity.findViewById<RecyclerView>(R.id.mRecyclerView_ifc_gallery).setHasFixedSize(true)
        // With nested scrolling off, the outer NestedScrollView scrolls the whole page, and the
        // grid never scrolls on its own.
        activity.findViewById<RecyclerView>(R.id.mRecyclerView_ifc_gallery).setNestedScrollingEnabled(false)

        //点赞的人
        val likes = activity.mMomentBean!!.likes
        // Unlike the gallery, the likers adapter is recreated on every success. It receives the
        // likes list as is.
        activity.mFriendCircleDetailsLikesAdapter = FriendCircleDetailsLikesAdapter(R.layout.item_friend_circle_details_likes, likes)
        activity.findViewById<RecyclerView>(R.id.mRecyclerView_ifc_like).setLayoutManager(NoScrollGridLayoutManager(activity.mContext, 7))
        activity.findViewById<RecyclerView>(R.id.mRecyclerView_ifc_like).setAdapter(activity.mFriendCircleDetailsLikesAdapter)
        activity.findViewById<RecyclerView>(R.id.mRecyclerView_ifc_like).setHasFixedSize(true)
        activity.findViewById<RecyclerView>(R.id.mRecyclerView_ifc_like).setNestedScrollingEnabled(false)
        // The likers section is hidden when likes is null or empty.
        activity.findViewById<LinearLayout>(R.id.lin_ifc_like).visibility = if (activity.mMomentBean!!.likes == null || activity.mMomentBean!!.likes.isEmpty()) View.GONE else View.VISIBLE

        //评论
        val comments = activity.mMomentBean!!.replies
        // The comment adapter gets the moment ID, the list position and the activity, so it can
        // act on this moment.
        activity.mFriendCircleDetailsCommentAdapter = FriendCircleDetailsCommentAdapter(R.layout.item_friend_circle_details_comment, comments, activity.mMomentID, activity.mPostion, activity)
        activity.findViewById<RecyclerView>(R.id.mRecyclerView_ifc_comment).setLayoutManager(NoScrollLinearLayoutManager(activity.mContext))
        activity.findViewById<RecyclerView>(R.id.mRecyclerView_ifc_comment).setAdapter(activity.mFriendCircleDetailsCommentAdapter)
        activity.findViewById<RecyclerView>(R.id.mRecyclerView_ifc_comment).visibility = View.VISIBLE
        activity.findViewById<RecyclerView>(R.id.mRecyclerView_ifc_comment).setNestedScrollingEnabled(false)
        // A tap on a comment starts a reply, and a long press opens the comment menu.
        activity.mFriendCircleDetailsCommentAdapter!!.setOnItemClickListener(ReplyItemClickListener(activity))
        activity.mFriendCircleDetailsCommentAdapter!!.setOnItemLongClickListener(CommentItemLongPressListener(activity))
        // Load-more is tied to the comment RecyclerView, which must already have this adapter set.
        activity.mFriendCircleDetailsCommentAdapter!!.setOnLoadMoreListener(CommentLoadMoreListener(activity), activity.findViewById(R.id.mRecyclerView_ifc_comment))
        //回复弹窗关闭 处理
        (activity.findViewById(R.id.mNestedScrollView_afcd) as NestedScrollView).setOnScrollChangeListener(HideCommentLayoutScrollListener(activity))
        // This visibility depends on replies and overrides the VISIBLE set above. With no replies,
        // both the list and its divider line are hidden.
        activity.findViewById<RecyclerView>(R.id.mRecyclerView_ifc_comment).visibility = if (activity.mMomentBean!!.replies == null || activity.mMomentBean!!.replies.isEmpty()) View.GONE else View.VISIBLE
        activity.findViewById<View>(R.id.view_ifc_line_one).visibility = if (activity.mMomentBean!!.replies == null || activity.mMomentBean!!.replies.isEmpty()) View.GONE else View.VISIBLE
    }

    /**
     * This is the error state: the error text appears, the content scroll view and the comment
     * input bar are hidden, and the server message shows as a toast. The code value is not used.
     */
    override fun onFailed(code: String?, error: String?) {
        (activity.findViewById(R.id.txt_afcd_error) as TextView).visibility = View.VISIBLE
        activity.findViewById<NestedScrollView>(R.id.mNestedScrollView_afcd).visibility = View.GONE
        activity.findViewById<ConstraintLayout>(R.id.mConstraintLayout_afc_comment).visibility = View.GONE
        ToastUtils.show(error)
    }
}
