package com.velsanor.talk.utils;

import com.velsanor.common.util.ToastUtils;
import com.velsanor.talk.app.AccountWhitelist;
import com.velsanor.talk.ui.request.AppPreferences;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

/**
 * Whether a message may go to its session, telling the user why not: nothing goes to the system
 * accounts, nor to a team one is no longer in, nor, from a normal member, to a team whose members
 * are all muted.
 */
public class MessageSendChecker {

    private static final MessageSendChecker instance = new MessageSendChecker();

    public static MessageSendChecker getInstance() {
        return instance;
    }

    public boolean check(IMMessage message) {
        if (message == null) {
            return false;
        }
        String sessionId = message.getSessionId();
        // Checked before any team lookup, so this applies to every session type.
        if (AccountWhitelist.getAccounts().contains(sessionId)) {
            ToastUtils.show("该账号不接收消息");
            return false;
        }
        if (message.getSessionType() == SessionTypeEnum.Team) {
            Team team = TeamDataCache.getInstance().getTeamById(sessionId);
            // A team that is not in the cache counts as one the user is not in.
            if (team == null || !team.isMyTeam()) {
                ToastUtils.show("你已不在该群聊中");
                return false;
            }
            TeamMember member = TeamDataCache.getInstance().getTeamMember(sessionId, AppPreferences.getAccount());
            // Under all-mute the owner and managers may still send. A missing member record counts
            // as a normal member.
            if (team.isAllMute() && (member == null || member.getType() == TeamMemberType.Normal)) {
                ToastUtils.show("群主已开启全员禁言");
                return false;
            }
        }
        // Each refusal above has already shown its toast.
        return true;
    }
}
