package com.velsanor.talk.ui.redpacket;

import com.netease.nim.uikit.session.extension.CustomAttachment;
import com.netease.nim.uikit.session.module.ModuleProxy;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * The chat a red packet message stands in: once the packet is grabbed, the "opened" notice of its
 * kind (each subclass has its own) goes into that chat, through the chat screen's proxy when there is one.
 */
public abstract class RedPacketChat {

    /**
     * The account that sent the packet. Subclasses put it into the notice's attachment.
     */
    protected final String sendAccount;
    protected final String sessionId;
    protected final SessionTypeEnum sessionType;
    /**
     * May be null. Then the notice goes through the SDK directly, without a chat screen.
     */
    private final ModuleProxy proxy;

    protected RedPacketChat(String sendAccount, String sessionId, SessionTypeEnum sessionType, ModuleProxy proxy) {
        this.sendAccount = sendAccount;
        this.sessionId = sessionId;
        this.sessionType = sessionType;
        this.proxy = proxy;
    }

    /** Sends the notice, shown in the session list as desc, into the chat. */
    protected void sendOpenedNotice(CustomAttachment attachment, String desc) {
        CustomMessageConfig config = new CustomMessageConfig();
        // 不推送、不计未读数
        config.enablePush = false;
        config.enableUnreadCount = false;
        // desc is the message's text. The attachment carries the notice itself.
        IMMessage message = MessageBuilder.createCustomMessage(sessionId, sessionType, desc, attachment, config);
        // With a chat screen, its proxy sends the notice. Otherwise MsgService sends it, and false
        // marks a first send, not a resend.
        if (proxy != null) {
            proxy.sendMessage(message);
        } else {
            NIMClient.getService(MsgService.class).sendMessage(message, false);
        }
    }
}
