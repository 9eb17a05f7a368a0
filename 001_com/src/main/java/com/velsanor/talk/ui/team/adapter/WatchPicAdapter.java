package com.velsanor.talk.ui.team.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velsanor.talk.R;
import com.netease.nim.uikit.model.MultipleItem;

/**
 * The pictures of a chat, grouped by date: an item of type 1 is the date header, of type 2 a
 * picture.
 */
public class WatchPicAdapter extends BaseQuickAdapter<MultipleItem, BaseViewHolder> {

    public WatchPicAdapter(Context context) {
        // No data is given here; items are added later. The context argument is not kept.
        super(R.layout.item_watch_pic);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultipleItem item) {
        boolean header = item.getItemType() == 1;
        // Both views get their visibility on every bind, because a recycled row may last have
        // shown the other type.
        helper.getView(R.id.tv_pic_time).setVisibility(header ? View.VISIBLE : View.GONE);
        helper.setText(R.id.tv_pic_time, item.getTime());
        ImageView image = helper.getView(R.id.img_pic);
        image.setVisibility(header ? View.GONE : View.VISIBLE);
        // Only picture items are loaded. A header never starts a picture request.
        if (!header) {
            Glide.with(mContext).load(item.getUri()).into(image);
        }
    }
}
