/*
 * Binds each message search hit to a contact-style row showing send time, avatar, display name and
 * message text. convert runs for every bound row and always makes the time view visible. The
 * avatar placeholder is the group icon when the hit's type is 1, and the default avatar otherwise.
 */
package com.velsanor.talk.ui.search;

import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velsanor.talk.R;
import com.velsanor.talk.app.AppApplication;
import com.selbelia.mpImSdk.DataBase.Entities.QueryMessageBean;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.common.util.sys.TimeUtil;

public class LocalGlobalSearchNewAdapter extends BaseQuickAdapter<QueryMessageBean, BaseViewHolder> {

    public LocalGlobalSearchNewAdapter() {
        super(R.layout.nim_contacts_item);
    }

    @Override
    protected void convert(BaseViewHolder holder, QueryMessageBean item) {
        HeadImageView headImageView = holder.getView(R.id.contacts_item_head);
        TextView nameTv = holder.getView(R.id.contacts_item_name);
        TextView timeTv = holder.getView(R.id.contacts_item_time);
        TextView contentTv = holder.getView(R.id.contacts_item_desc);
        timeTv.setVisibility(View.VISIBLE);
        timeTv.setText(TimeUtil.getTimeShowString(item.getSendTime(), false));
        // Glide gets the application context, so avatar loads follow the application's lifecycle
        // rather than a screen's.
        Glide.with(AppApplication.getInstance()).load(item.getAvatar()).placeholder(
                item.getType() == 1 ? R.drawable.nim_avatar_group : R.drawable.nim_avatar_default)
                .into(headImageView);
        nameTv.setText(item.getDisplay_name());
        contentTv.setText(item.getContent());
    }
}
