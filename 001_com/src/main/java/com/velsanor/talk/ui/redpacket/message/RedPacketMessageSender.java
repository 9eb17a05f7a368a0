package com.velsanor.talk.ui.redpacket.message;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * Puts a paid red packet into its chat: a custom message carrying the packet's attachment.
 */
public class RedPacketMessageSender {

    /**
     * One shared instance. It holds no state, so any caller may use it.
     */
    private static final RedPacketMessageSender INSTANCE = new RedPacketMessageSender();

    public static RedPacketMessageSender getInstance() {
        return INSTANCE;
    }

    public void sendMessage(String sessionId, SessionTypeEnum sessionType, MsgAttachment attachment, RequestCallback<Void> callback) {
        // "[红包]" is the message's text. The attachment carries the packet.
        IMMessage message = MessageBuilder.createCustomMessage(sessionId, sessionType, "[红包]", attachment);
        // false marks a first send, not a resend. The callback gets the send's result.
        NIMClient.getService(MsgService.class).sendMessage(message, false).setCallback(callback);
    }
}
