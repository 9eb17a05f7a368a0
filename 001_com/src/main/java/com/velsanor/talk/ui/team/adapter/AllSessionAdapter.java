/*
 * Binds each recent conversation row for a list that can switch into multi-select mode. One-to-one
 * sessions show the contact's avatar and display name from the user cache. Other sessions read
 * name, icon and corner mark from the team cache. The checkbox reflects whether the row's contact
 * is in the list given to the constructor, and bit 1 of the contact's tag picks the row
 * background.
 */
package com.velsanor.talk.ui.team.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velsanor.talk.R;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.List;

/**
 * 全部会话
 */
public class AllSessionAdapter extends BaseQuickAdapter<RecentContact, BaseViewHolder> {
    /**
     * Read on every bind, so after calling setbMulitSelect the caller must refresh the list before
     * checkboxes on rows already shown appear or hide.
     */
    private boolean bMulitSelect = false;
    //已经选中的数据
    private List<RecentContact> mSelectedData;

    /**
     * Keeps the caller's list reference rather than a copy, so adding or removing contacts in it
     * changes which rows are checked on the next bind; null is allowed and means nothing is
     * checked.
     */
    public AllSessionAdapter(List<RecentContact> selectedData) {
        super(R.layout.adapter_all_seesion);
        this.mSelectedData = selectedData;
    }

    public void setbMulitSelect(boolean bMulitSelect) {
        this.bMulitSelect = bMulitSelect;
    }

    @Override
    protected void convert(BaseViewHolder holder, RecentContact item) {
        HeadImageView headImageView = holder.getView(R.id.headImage);

        ImageView ivAngleMark = holder.getView(R.id.iv_angle_mark);
        TextView tvName = holder.getView(R.id.textName);
        CheckBox ckbSelect = holder.getView(R.id.ckb_if_select);

        ckbSelect.setVisibility(bMulitSelect ? View.VISIBLE : View.GONE);
        // Both branches set the checkbox explicitly because a recycled row keeps its previous
        // checked state; membership is decided by the list's contains, so by RecentContact
        // equality.
        if (mSelectedData == null || mSelectedData.isEmpty() || !mSelectedData.contains(item)) {
            ckbSelect.setChecked(false);
        } else {
            ckbSelect.setChecked(true);
        }

        // Reset first so a recycled row never keeps a mark from an earlier team row; only the team
        // branch can turn it back on.
        ivAngleMark.setVisibility(View.GONE);
        if (item.getSessionType() == SessionTypeEnum.P2P) {
            headImageView.loadBuddyAvatar(item.getContactId());
            tvName.setText(NimUserInfoCache.getInstance().getUserDisplayName(item.getContactId()));
        } else {
            Team t = TeamDataCache.getInstance().getTeamById(item.getContactId());
            tvName.setText(TeamDataCache.getInstance().getTeamName(item.getContactId()));
            headImageView.loadTeamIconByTeam(TeamDataCache.getInstance().getTeamById(item.getContactId()));
            // When the team is not cached the mark stays hidden.
            if (t != null) {
                ivAngleMark.setVisibility(TeamDataCache.getInstance().isTribe(t)?View.VISIBLE:View.GONE);
            }
        }

        // tag bit 1 set: highlighted background
        if ((item.getTag() & 1L) == 0) {
            holder.getConvertView().setBackgroundResource(R.color.white);
        } else {
            holder.getConvertView().setBackgroundResource(R.color.im_list_select_hover);
        }
    }
}
