package com.velsanor.talk.ui.team.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velsanor.talk.R;

import java.util.List;

/**
 * The pictures attached to a report or complaint; an empty path is the slot that adds one.
 */
public class ComplaintPhotosAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public ComplaintPhotosAdapter(List<String> data) {
        // One layout serves both the pictures and the add slot.
        super(R.layout.item_complaint_photo, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        ImageView image = helper.getView(R.id.img_complaint_photo);
        // TextUtils.isEmpty is true for null as well as "", so a null path also shows the add
        // icon.
        if (TextUtils.isEmpty(item)) {
            image.setImageResource(R.mipmap.icon_chat_add);
        } else {
            Glide.with(mContext).load(item).into(image);
        }
    }
}
