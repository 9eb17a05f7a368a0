package com.velsanor.talk.ui.team.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velsanor.talk.R;
import com.velsanor.talk.ui.team.bean.TeamShareFileEssenceBean;
import com.velsanor.talk.utils.TimeFormatUtil;
import com.netease.nim.uikit.common.util.file.FileUtil;
import com.netease.nim.uikit.file.FileIcons;

import java.util.List;

/**
 * The latest files of a team on its info screen: a picture's thumbnail or the file type's icon, the
 * name, the size and when it was shared.
 */
public class TeamInfoFileAdapter extends BaseQuickAdapter<TeamShareFileEssenceBean.ResultDataBean.ListBean, BaseViewHolder> {

    public TeamInfoFileAdapter(int layoutResId, List<TeamShareFileEssenceBean.ResultDataBean.ListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TeamShareFileEssenceBean.ResultDataBean.ListBean item) {
        ImageView icon = helper.getView(R.id.iv_if_icon);
        // Types 2 (picture) and 3 (video) show their thumbnail. Every other type, including
        // unknown values, gets an icon chosen from the file name.
        if (item.getType() == 2 || item.getType() == 3) {
            Glide.with(mContext).load(item.getThumbnail()).into(icon);
        } else {
            icon.setImageResource(FileIcons.disposeFileType(item.getFilename()));
        }
        helper.setText(R.id.tv_if_name, item.getFilename());
        // The size and the share time share one text view, separated by a space.
        helper.setText(R.id.tv_data_info, FileUtil.formatFileSize(item.getFilesize()) + " " + TimeFormatUtil.formatTime(item.getCreatetime()));
    }
}
