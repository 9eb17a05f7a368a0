package com.velsanor.talk.ui.cxim.viewholder;

import android.text.TextUtils;

import com.netease.nim.uikit.cache.TeamDataCache;
import com.selbelia.mpImSdk.DataBase.Entities.GroupDB;
import com.selbelia.mpImSdk.DataBase.Entities.QueryMessageBean;
import com.selbelia.mpImSdk.Remote.ChatManager;
import com.selbelia.mpImSdk.Remote.GetGroupInfoWithMemberTotalCallBack;
import com.velsanor.talk.ui.team.activity.UserDataActivity;

/**
 * A group member's avatar was tapped: with the group's info the sender's profile opens as seen from
 * the group (the owner manages it, private chat as the group allows); without it the plain profile.
 */
class PortraitGroupInfoCallback implements GetGroupInfoWithMemberTotalCallBack {
    final NormalMessageContentViewHolder holder;
    final QueryMessageBean message;

    PortraitGroupInfoCallback(NormalMessageContentViewHolder holder, QueryMessageBean message) {
        this.holder = holder;
        this.message = message;
    }

    @Override
    public void onSuccess(GroupDB enity, int memberTotal) {
        // The fragment may have detached while the request ran. With no activity, nothing opens.
        if (holder.fragment.getActivity() == null) return;
        // The user counts as a manager only when they own the group. Otherwise it is false.
        boolean isManager = TextUtils.equals(enity.getOwner(), ChatManager.Instance().getUserId());
        UserDataActivity.startAction(holder.fragment.getActivity(), message.getFrom(), "群聊", isManager,
                TeamDataCache.getInstance().isPMopen(enity.getRemoteExt()));
    }

    @Override
    public void onFail(int errorCode, String errerMsg) {
        // With the fragment detached on failure, nothing opens either.
        if (holder.fragment.getActivity() == null) return;
        UserDataActivity.startAction(holder.fragment.getActivity(), message.getFrom());
    }
}
