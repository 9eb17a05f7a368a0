/*
 * Fills each item_friend_list row of a BaseQuickAdapter list with one FriendBean: Glide loads the
 * avatar into the rounded image, and the alias and display name go into the two text views.
 */
package com.velsanor.talk.ui.cxim.adapter;

import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velsanor.common.baseapp.BaseApplication;
import com.velsanor.talk.R;
import com.selbelia.mpImSdk.DataBase.Entities.FriendBean;
import com.makeramen.roundedimageview.RoundedImageView;

public class FriendListAdapter extends BaseQuickAdapter<FriendBean, BaseViewHolder> {
    public FriendListAdapter() {
        super(R.layout.item_friend_list);
    }

    @Override
    protected void convert(BaseViewHolder holder, FriendBean item) {
        RoundedImageView ivImg = holder.getView(R.id.portraitImageView);
        TextView tvName = holder.getView(R.id.nameTextView);
        TextView tvOrgan = holder.getView(R.id.introTextView);
        // Using the application context means the image load follows the application's lifecycle
        // rather than the hosting screen's.
        Glide.with(BaseApplication.getAppContext()).load(item.getAvatar()).into(ivImg);
        tvName.setText(item.getAlias());
        tvOrgan.setText(item.getDisplay_name());
    }
}
