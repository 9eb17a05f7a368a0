/*
 * Binds each recent conversation to one row. One-to-one sessions show the contact's avatar and
 * display name from the user cache, with the corner mark hidden. Every other session type is
 * treated as a team, and its name and icon come from the team cache, looked up by the contact id.
 */
package com.velsanor.talk.ui.square.dynamic.adapter;

import android.view.View;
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
 * Rows come straight from the list given to the constructor or later passed to setNewData; the
 * adapter does no filtering or sorting of its own.
 */
public class BottomShareContactAdapter extends BaseQuickAdapter<RecentContact, BaseViewHolder> {

    public BottomShareContactAdapter(int layoutResId, List<RecentContact> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RecentContact item) {
        HeadImageView headImageView = helper.getView(R.id.headImage);
        TextView textName = helper.getView(R.id.textName);
        ImageView iv_angle_mark = helper.getView(R.id.iv_angle_mark);
        String displayName;
        if (item.getSessionType() == SessionTypeEnum.P2P) {
            iv_angle_mark.setVisibility(View.GONE);
            headImageView.loadBuddyAvatar(item.getContactId());
            textName.setText(NimUserInfoCache.getInstance().getUserDisplayName(item.getContactId()));
        } else {
            // The team can be null here. The name is still fetched by id, and the icon loader is
            // called with whatever the lookup returned.
            Team team = TeamDataCache.getInstance().getTeamById(item.getContactId());
            displayName = TeamDataCache.getInstance().getTeamName(item.getContactId());
            textName.setText(displayName);
            headImageView.loadTeamIconByTeam(team);
            // With no cached team the corner mark's visibility is not touched, so a recycled row
            // keeps the value set when it was last bound.
            if (team != null) {
                boolean submissionCheck = TeamDataCache.getInstance().isTribe(team);
                iv_angle_mark.setVisibility(submissionCheck ? View.VISIBLE : View.GONE);
            }
        }
    }
}
