/*
 * Renders one avatar image per selected ContactEntity. Glide loads it with the application
 * context, crops it to the center, decodes it at the avatar_max_size square, and uses the default
 * avatar as both the placeholder and the error image.
 */
package com.velsanor.talk.ui.cxim.adapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velsanor.talk.R;
import com.velsanor.talk.app.AppApplication;
import com.velsanor.talk.ui.cxim.contact.entity.ContactEntity;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;

/**
 * 已选联系人的头像列表
 */
public class ContactSelectAvatarNewAdapter extends BaseQuickAdapter<ContactEntity, BaseViewHolder> {
    /**
     * Evaluated during class initialisation from the NimUIKit context, so that context must exist
     * before the class is used.
     */
    public static final int DEFAULT_AVATAR_THUMB_SIZE = (int) NimUIKit.getContext().getResources().getDimension(R.dimen.avatar_max_size);
    public ContactSelectAvatarNewAdapter() {
        super(R.layout.nim_contact_select_area_item);
    }

    @Override
    protected void convert(BaseViewHolder holder, ContactEntity item) {
        HeadImageView headImageView = holder.getView(R.id.contact_select_area_image);
        // Loading through the application instance keeps requests independent of any activity's
        // lifecycle.
        Glide.with(AppApplication.getInstance()).asBitmap().load(item.getAvatar())
                .apply(new RequestOptions().centerCrop().placeholder(R.drawable.nim_avatar_default).error(R.drawable.nim_avatar_default).override(DEFAULT_AVATAR_THUMB_SIZE, DEFAULT_AVATAR_THUMB_SIZE))
                .into(headImageView);

    }
}
