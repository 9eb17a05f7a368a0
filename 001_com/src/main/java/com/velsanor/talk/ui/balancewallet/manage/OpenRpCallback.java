package com.velsanor.talk.ui.balancewallet.manage;

import com.netease.nim.uikit.session.extension.SxyRedPacketOpenedAttachment;
import com.netease.nim.uikit.session.module.ModuleProxy;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.velsanor.talk.ui.redpacket.RedPacketChat;

/**
 * The chat a balance-wallet red packet message stands in: once the packet is grabbed, it sends the
 * "opened" notice (SxyRedPacketOpenedAttachment) into that chat, through the chat screen's proxy when there is one.
 */
public class OpenRpCallback extends RedPacketChat {

    public OpenRpCallback(String sendAccount, String sessionId, SessionTypeEnum sessionType, ModuleProxy proxy) {
        super(sendAccount, sessionId, sessionType, proxy);
    }

    /**
     * openAccount grabbed the packet redPacketId of the message messageId; isGetDone when that was
     * the last share.
     */
    public void onRedPacketOpened(String openAccount, String redPacketId, boolean isGetDone, String content, String messageId, String specified) {
        // The notice carries the packet's sender given to the constructor, the grabber, and
        // whether this was the last share.
        SxyRedPacketOpenedAttachment attachment = SxyRedPacketOpenedAttachment.obtain(sendAccount, openAccount, redPacketId, isGetDone, content, messageId, specified);
        // The notice text is built for this chat's type and id. Sending goes through
        // RedPacketChat.
        sendOpenedNotice(attachment, attachment.getDesc(sessionType, sessionId));
    }
}
