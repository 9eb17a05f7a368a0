package com.netease.nim.uikit.helper;

import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nimlib.sdk.friend.model.AddFriendNotify;
import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;
import com.netease.nimlib.sdk.msg.model.SystemMessage;
import com.netease.nimlib.sdk.team.model.Team;

/**
 * What a system notice says and whether it waits for an answer.
 */
public class MessageHelper {

    /** Invitations, applications and friend requests that ask to be verified wait for an answer. */
    public static boolean isVerifyMessageNeedDeal(SystemMessage message) {
        if (message.getType() == SystemMessageType.AddFriend) {
            Object attach = message.getAttachObject();
            return attach instanceof AddFriendNotify
                    && ((AddFriendNotify) attach).getEvent() == AddFriendNotify.Event.RECV_ADD_FRIEND_VERIFY_REQUEST;
        }
        return message.getType() == SystemMessageType.TeamInvite || message.getType() == SystemMessageType.ApplyJoinTeam;
    }

    public static String getVerifyNotificationText(SystemMessage message) {
        String from = NimUserInfoCache.getInstance().getUserDisplayNameEx(message.getFromAccount());
        Team team = TeamDataCache.getInstance().getTeamById(message.getTargetId());
        String teamName = team != null && team.getName() != null ? team.getName() : message.getTargetId();
        switch (message.getType()) {
            case TeamInvite:
                return "邀请你加入群 " + teamName;
            case ApplyJoinTeam:
                return "申请加入群 " + teamName;
            case RejectTeamApply:
                return from + " 拒绝了你加入群 " + teamName + " 的申请";
            case AddFriend:
                Object attach = message.getAttachObject();
                AddFriendNotify.Event event = attach instanceof AddFriendNotify ? ((AddFriendNotify) attach).getEvent() : null;
                if (event == AddFriendNotify.Event.RECV_AGREE_ADD_FRIEND) {
                    return "通过了你的好友请求";
                } else if (event == AddFriendNotify.Event.RECV_REJECT_ADD_FRIEND) {
                    return "拒绝了你的好友请求";
                } else if (event == AddFriendNotify.Event.RECV_ADD_FRIEND_DIRECT) {
                    return "已添加你为好友";
                }
                return "请求添加好友";
            default:
                return message.getContent();
        }
    }

    public static String getVerifyNotificationDealResult(SystemMessage message) {
        if (message.getStatus() == SystemMessageStatus.passed) {
            return "已同意";
        } else if (message.getStatus() == SystemMessageStatus.declined) {
            return "已拒绝";
        } else if (message.getStatus() == SystemMessageStatus.ignored) {
            return "已忽略";
        } else if (message.getStatus() == SystemMessageStatus.expired) {
            return "已过期";
        }
        return "未处理";
    }
}
