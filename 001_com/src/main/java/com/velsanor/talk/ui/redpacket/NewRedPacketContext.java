package com.velsanor.talk.ui.redpacket;

import com.netease.nim.uikit.session.extension.NewRedPacketOpenedAttachment;
import com.netease.nim.uikit.session.module.ModuleProxy;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

/**
 * The chat a sharded red packet message stands in: once the packet is grabbed, it sends the
 * "opened" notice (NewRedPacketOpenedAttachment) into that chat, through the chat screen's proxy when there is one.
 */
public class NewRedPacketContext extends RedPacketChat {

    public NewRedPacketContext(String sendAccount, String sessionId, SessionTypeEnum sessionType, ModuleProxy proxy) {
        super(sendAccount, sessionId, sessionType, proxy);
    }

    /**
     * openAccount grabbed the packet redPacketId of the message messageId; isGetDone when that was
     * the last share.
     */
    public void onGrabResult(String openAccount, String redPacketId, boolean isGetDone, String content, String messageId, String specified) {
        // sendAccount is the packet's sender, as given to the constructor. openAccount is the
        // account that grabbed it.
        NewRedPacketOpenedAttachment attachment = NewRedPacketOpenedAttachment.obtain(sendAccount, openAccount, redPacketId, isGetDone, content, messageId, specified);
        // The session-list text comes from the attachment itself, worked out for this chat's type
        // and id rather than passed in by the caller.
        sendOpenedNotice(attachment, attachment.getDesc(sessionType, sessionId));
    }
}
