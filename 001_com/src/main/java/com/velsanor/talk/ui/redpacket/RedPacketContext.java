package com.velsanor.talk.ui.redpacket;

import com.netease.nim.uikit.session.extension.RedPacketOpenedAttachment;
import com.netease.nim.uikit.session.module.ModuleProxy;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * The chat an unsharded red packet message stands in: once the packet is grabbed, it sends the
 * "opened" notice (RedPacketOpenedAttachment) into that chat, through the chat screen's proxy when there is one.
 */
public class RedPacketContext {

    private final String sendAccount;
    private final String sessionId;
    private final SessionTypeEnum sessionType;
    private final ModuleProxy proxy;

    public RedPacketContext(String sendAccount, String sessionId, SessionTypeEnum sessionType, ModuleProxy proxy) {
        this.sendAccount = sendAccount;
        this.sessionId = sessionId;
        this.sessionType = sessionType;
        this.proxy = proxy;
    }

    /**
     * openAccount grabbed the packet redPacketId of the message messageId; isGetDone when that was
     * the last share.
     */
    public void grab(String openAccount, String redPacketId, boolean isGetDone, String content, String messageId, String specified) {
        RedPacketOpenedAttachment attachment = RedPacketOpenedAttachment.obtain(sendAccount, openAccount, redPacketId, isGetDone, content, messageId, specified);
        CustomMessageConfig config = new CustomMessageConfig();
        // 不推送、不计未读数
        config.enablePush = false;
        config.enableUnreadCount = false;
        IMMessage message = MessageBuilder.createCustomMessage(sessionId, sessionType, attachment.getDesc(sessionType, sessionId), attachment, config);
        if (proxy != null) {
            proxy.sendMessage(message);
        } else {
            NIMClient.getService(MsgService.class).sendMessage(message, false);
        }
    }
}
