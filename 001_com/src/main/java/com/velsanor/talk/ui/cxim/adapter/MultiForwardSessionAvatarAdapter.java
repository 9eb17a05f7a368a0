/*
 * Binds one avatar cell for each ConversationListBean. It loads the conversation portrait through
 * Glide at a fixed thumbnail size and shows a corner mark only on tribe group sessions.
 */
package com.velsanor.talk.ui.cxim.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velsanor.talk.R;
import com.velsanor.talk.app.AppApplication;
import com.selbelia.mpImSdk.DataBase.Entities.ConversationListBean;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;

public class MultiForwardSessionAvatarAdapter extends BaseQuickAdapter<ConversationListBean, BaseViewHolder> {
    /**
     * Read once when the class loads, so NimUIKit must already hold a context. The value is used
     * as both width and height of every decoded bitmap.
     */
    public static final int DEFAULT_AVATAR_THUMB_SIZE = (int) NimUIKit.getContext().getResources().getDimension(R.dimen.avatar_max_size);


    public MultiForwardSessionAvatarAdapter() {
        super(R.layout.adapter_multi_forward_seesion);
    }


    @Override
    protected void convert(BaseViewHolder helper, ConversationListBean item) {
        HeadImageView mHeadImageView = helper.getView(R.id.headImage);
        ImageView iv_angle_mark = helper.getView(R.id.iv_angle_mark);

        int session_type = item.getContentType();
        String remoteExt = item.getRemoteExt();
        String avatar = item.portrait;

        // The load is tied to the application, not to a screen, so a screen's lifecycle does not
        // cancel it. Content type 0 gets the single-user placeholder and any other type the group
        // placeholder, while a failed load always falls back to the single-user image.
        Glide.with(AppApplication.getInstance())
                .asBitmap()
                .load(avatar)
                .apply(
                        new RequestOptions()
                                .centerCrop()
                                .placeholder(session_type == 0 ? R.drawable.nim_avatar_default : R.drawable.nim_avatar_group)
                                .error(R.drawable.nim_avatar_default)  // 错误占位图
                                .override(DEFAULT_AVATAR_THUMB_SIZE, DEFAULT_AVATAR_THUMB_SIZE)
                ).into(mHeadImageView);

        // The mark appears only for content type 1 when remoteExt is non-empty and TeamDataCache
        // reports it as a tribe. Every other case hides it, so a recycled cell cannot keep a stale
        // mark.
        if(session_type == 1){
            if(!TextUtils.isEmpty(remoteExt)&&TeamDataCache.getInstance().isTribe(remoteExt)){
                iv_angle_mark.setVisibility(View.VISIBLE);
            }else{
                iv_angle_mark.setVisibility(View.GONE);
            }
        }else{
            iv_angle_mark.setVisibility(View.GONE);
        }
    }

}
