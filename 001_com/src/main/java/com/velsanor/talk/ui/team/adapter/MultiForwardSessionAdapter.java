/*
 * Shows the avatar and corner mark for each session chosen for forwarding. The session type is
 * rebuilt from the integer stored in the bean. One-to-one sessions load the buddy avatar and hide
 * the mark. Other sessions look up the team in the cache and show the mark only when the cached
 * team counts as a tribe.
 */
package com.velsanor.talk.ui.team.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velsanor.talk.R;
import com.velsanor.talk.ui.team.bean.MultiForwardSessionBean;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;

/**
 * 多选转发适配器
 */
public class MultiForwardSessionAdapter extends BaseQuickAdapter<MultiForwardSessionBean, BaseViewHolder> {
    public MultiForwardSessionAdapter() {
        super(R.layout.adapter_multi_forward_seesion);
    }

    @Override
    protected void convert(BaseViewHolder holder, MultiForwardSessionBean item) {
        HeadImageView headImageView = holder.getView(R.id.headImage);
        ImageView ivAngleMark = holder.getView(R.id.iv_angle_mark);
        String sessionId = item.getContactId();
        // typeOfValue maps the stored int back to the enum, so the bean can keep the session type
        // as a plain number.
        SessionTypeEnum sessionType = SessionTypeEnum.typeOfValue(item.getSessionTypeValue());
        if (sessionType == SessionTypeEnum.P2P) {
            headImageView.loadBuddyAvatar(sessionId);
            ivAngleMark.setVisibility(View.GONE);
        } else {
            Team t = TeamDataCache.getInstance().getTeamById(item.getContactId());
            headImageView.loadTeamIconByTeam(t);
            if (t != null) {
                ivAngleMark.setVisibility(TeamDataCache.getInstance().isTribe(t) ? View.VISIBLE : View.GONE);
            }
        }
    }
}
