/*
 * Binds recommended account ids to rows that show the avatar and display name from locally cached
 * friend info, plus a follow button. The button's own label is the only follow state: a click
 * reads it and calls follow or unFollow on FriendCircleApi. On success the callback rewrites the
 * label, colour and background so the next click takes the other branch. Failed calls are ignored
 * and leave the button unchanged.
 */
package com.velsanor.talk.ui.friendscircle.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velsanor.common.util.ImageLoader2
import com.velsanor.talk.R
import com.velsanor.talk.app.AppApplication
import com.velsanor.talk.ui.friendscircle.utils.FriendCircleApi
import com.velsanor.talk.ui.request.AccountApi
import com.selbelia.mpImSdk.Remote.ChatManager

/**
 * Description: 无关注列表  推荐
 */
class FriendCircleEmptyRecommendAdapter(data: MutableList<String?>?) : BaseQuickAdapter<String?, BaseViewHolder?>(R.layout.item_firend_circle_empty_recommend, data) {

    /**
     * Button colours are resolved once at construction: grey for the followed state, primary for
     * the not-followed state.
     */
    var mColoraaaaaa = 0
    var mColorPrimary = 0

    init {
        mColoraaaaaa = AppApplication.getInstance().resources.getColor(R.color.color_aaaaaa_content_text)
        mColorPrimary = AppApplication.getInstance().resources.getColor(R.color.colorPrimary)
    }

    override fun convert(helper: BaseViewHolder?, accid: String?) {
        val friendBean = ChatManager.Instance().getLocalFriendInfo(accid)
        // An id with no local friend info gets no binding, not even a click listener.
        if (friendBean != null) {
            //头像
            ImageLoader2.loadAvatarUrlCircle(AppApplication.getInstance(), helper!!.getView<ImageView>(R.id.img_ifcer_avatar), friendBean.avatar)
            //昵称
            helper.setText(R.id.txt_ifcer_name, friendBean.display_name)
                    .setOnClickListener(R.id.btn_ifcer_follow, object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            // A null id makes the click do nothing.
                            if (accid == null) {
                                return
                            }
                            if (v is TextView) {
                                val textView: TextView = v
                                // Exactly "已关注" means followed and leads to unfollow; any other
                                // label, such as "+关注", leads to follow.
                                if (TextUtils.equals("已关注", textView.text)) {
                                    unFollow(accid, textView)
                                } else {
                                    follow(accid, textView)
                                }
                            }
                        }
                    })
        }
    }

    /**
     * 关注
     */
    private fun follow(accid: String?, textView: TextView?) {
        FriendCircleApi.instance.follow(accid, object : AccountApi.ResultCallback<Boolean?> {
            override fun onFailed(code: String?, msg: String?) {}
            // The Boolean result is not checked; any success switches the button to the followed
            // look, whose label sends the next click to unFollow.
            override fun onSuccess(data: Boolean?) {
                if (textView != null) {
                    textView.text = "已关注"
                    textView.setTextColor(mColoraaaaaa)
                    textView.setBackgroundResource(R.drawable.round_rect_frame_aaaaaa_large_radius)
                }
            }
        })
    }


    /**
     * 取关
     */
    private fun unFollow(accid: String?, textView: TextView?) {
        FriendCircleApi.instance.unFollow(accid, object : AccountApi.ResultCallback<Boolean?> {
            override fun onFailed(code: String?, msg: String?) {}
            // Restores the "+关注" label and primary styling, so the next click follows again.
            override fun onSuccess(data: Boolean?) {
                if (textView != null) {
                    textView.text = "+关注"
                    textView.setTextColor(mColorPrimary)
                    textView.setBackgroundResource(R.drawable.round_rect_frame_theme_large_radius)
                }
            }
        })
    }
}
