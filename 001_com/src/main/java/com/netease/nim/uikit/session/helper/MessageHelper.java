package com.netease.nim.uikit.session.helper;

import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * What follows a recall: the recalled message's place in the chat gets a tip saying who recalled it.
 */
public class MessageHelper {

    private static final MessageHelper instance = new MessageHelper();

    public static MessageHelper getInstance() {
        return instance;
    }

    public void onRevokeMessage(IMMessage item) {
        if (item == null) {
            return;
        }
        // Only a team session uses the member's team display name. Every other session type, not
        // only P2P, uses the user display name.
        String who = item.getSessionType() == SessionTypeEnum.Team
                ? TeamDataCache.getInstance().getTeamMemberDisplayNameYou(item.getSessionId(), item.getFromAccount())
                : NimUserInfoCache.getInstance().getUserDisplayNameYou(item.getFromAccount());
        IMMessage tip = MessageBuilder.createTipMessage(item.getSessionId(), item.getSessionType());
        tip.setContent(who + "撤回了一条消息");
        tip.setStatus(MsgStatusEnum.success);
        // The tip is saved locally and not sent. It takes the recalled message's time, not the
        // current time.
        NIMClient.getService(MsgService.class).saveMessageToLocalEx(tip, true, item.getTime());
    }
}
