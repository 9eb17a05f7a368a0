// Stand-in for the NetEase NIM SDK (no registry serves it): the stored form of a message.
package com.netease.nimlib.impl;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MemberPushOption;

import java.util.Map;
import java.util.UUID;

public class MessageImpl implements IMMessage {
    private String uuid;
    private String sessionId;
    private SessionTypeEnum sessionType;
    private String fromAccount;
    private MsgTypeEnum msgType;
    private String content;
    private MsgAttachment attachment;
    private MsgStatusEnum status = MsgStatusEnum.sending;
    private MsgDirectionEnum direct = MsgDirectionEnum.Out;
    private AttachStatusEnum attachStatus = AttachStatusEnum.def;
    private long time;
    private CustomMessageConfig config;
    private Map<String, Object> pushPayload;
    private MemberPushOption memberPushOption;
    private boolean remoteRead;

    /** A new message from the logged-in account. */
    public static MessageImpl outgoing(String sessionId, SessionTypeEnum sessionType, MsgTypeEnum type, String content, MsgAttachment attachment) {
        MessageImpl m = new MessageImpl();
        m.uuid = UUID.randomUUID().toString().replace("-", "");
        m.sessionId = sessionId;
        m.sessionType = sessionType;
        m.fromAccount = NimCloud.get().account();
        m.msgType = type;
        m.content = content;
        m.attachment = attachment;
        m.time = System.currentTimeMillis();
        return m;
    }

    /** The copy a receiver stores: same uuid, seen from the receiver's side. */
    MessageImpl copyFor(String receiver, MsgAttachment receivedAttachment) {
        MessageImpl m = new MessageImpl();
        m.uuid = uuid;
        m.sessionId = sessionType == SessionTypeEnum.P2P ? fromAccount : sessionId;
        m.sessionType = sessionType;
        m.fromAccount = fromAccount;
        m.msgType = msgType;
        m.content = content;
        m.attachment = receivedAttachment;
        m.status = MsgStatusEnum.success;
        m.direct = MsgDirectionEnum.In;
        m.attachStatus = receivedAttachment instanceof com.netease.nimlib.sdk.msg.attachment.FileAttachment ? AttachStatusEnum.def : AttachStatusEnum.transferred;
        m.time = time;
        m.config = config;
        m.pushPayload = pushPayload;
        m.memberPushOption = memberPushOption;
        return m;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public String getUuid() {
        return uuid;
    }

    @Override
    public boolean isTheSame(IMMessage message) {
        return message != null && uuid.equals(message.getUuid());
    }

    @Override
    public String getSessionId() {
        return sessionId;
    }

    @Override
    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    @Override
    public String getFromAccount() {
        return fromAccount;
    }

    @Override
    public void setFromAccount(String account) {
        this.fromAccount = account;
    }

    @Override
    public MsgTypeEnum getMsgType() {
        return msgType;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public MsgAttachment getAttachment() {
        return attachment;
    }

    @Override
    public void setAttachment(MsgAttachment attachment) {
        this.attachment = attachment;
    }

    @Override
    public MsgStatusEnum getStatus() {
        return status;
    }

    @Override
    public void setStatus(MsgStatusEnum status) {
        this.status = status;
    }

    @Override
    public MsgDirectionEnum getDirect() {
        return direct;
    }

    @Override
    public void setDirect(MsgDirectionEnum direct) {
        this.direct = direct;
    }

    @Override
    public AttachStatusEnum getAttachStatus() {
        return attachStatus;
    }

    @Override
    public void setAttachStatus(AttachStatusEnum attachStatus) {
        this.attachStatus = attachStatus;
    }

    @Override
    public long getTime() {
        return time;
    }

    @Override
    public CustomMessageConfig getConfig() {
        return config;
    }

    @Override
    public void setConfig(CustomMessageConfig config) {
        this.config = config;
    }

    @Override
    public Map<String, Object> getPushPayload() {
        return pushPayload;
    }

    @Override
    public void setPushPayload(Map<String, Object> pushPayload) {
        this.pushPayload = pushPayload;
    }

    @Override
    public MemberPushOption getMemberPushOption() {
        return memberPushOption;
    }

    @Override
    public void setMemberPushOption(MemberPushOption pushOption) {
        this.memberPushOption = pushOption;
    }

    @Override
    public boolean isRemoteRead() {
        return remoteRead;
    }

    void setRemoteRead(boolean remoteRead) {
        this.remoteRead = remoteRead;
    }
}
