package com.velsanor.talk.ui.main.dapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velsanor.talk.R;
import com.velsanor.talk.ui.member.bean.GameBean;

import java.util.List;

/**
 * 首页顶部的游戏/应用入口：图标和名称
 */
public class HomeGameListAdapter extends BaseQuickAdapter<GameBean.ResultData.DataItem, BaseViewHolder> {

    public HomeGameListAdapter(int layoutResId, List<GameBean.ResultData.DataItem> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GameBean.ResultData.DataItem item) {
        helper.setText(R.id.tv_game_name, item.getName());
        ImageView icon = helper.getView(R.id.iv_game_icon);
        // The placeholder shows until the icon loads. The load is tied to the adapter's context.
        Glide.with(mContext).load(item.getImg_url()).placeholder(R.drawable.ic_image_loading).into(icon);
    }
}
