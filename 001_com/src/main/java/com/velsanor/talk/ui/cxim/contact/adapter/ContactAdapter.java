/*
 * Binds each FriendBean to a nim_contacts_select_item row showing an avatar, the alias and a
 * select marker. The base adapter calls convert for each visible row, reusing views as the user
 * scrolls.
 */
package com.velsanor.talk.ui.cxim.contact.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velsanor.common.baseapp.BaseApplication;
import com.velsanor.talk.R;
import com.selbelia.mpImSdk.DataBase.Entities.FriendBean;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;

public class ContactAdapter extends BaseQuickAdapter<FriendBean, BaseViewHolder> {
    public ContactAdapter() {
        super(R.layout.nim_contacts_select_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, FriendBean item) {
        ImageView imgSelect =  helper.getView(R.id.imgSelect);
        HeadImageView imageView =  helper.getView(R.id.img_head);
        TextView textView = helper.getView(R.id.tv_nickname);
        // Every bind sets the marker visible with the unchecked background, so this row never
        // shows a checked state, even when the view is reused.
        imgSelect.setVisibility(View.VISIBLE);
        // Glide is given the application context, so the load follows the application's lifecycle,
        // not the activity's. The default avatar shows until the image arrives.
        Glide.with(BaseApplication.getAppContext()).load(item.getAvatar()).placeholder(R.drawable.nim_avatar_default).into(imageView);
        textView.setText(item.getAlias());
        imgSelect.setBackgroundResource(R.drawable.nim_contact_checkbox_unchecked);
    }
}
