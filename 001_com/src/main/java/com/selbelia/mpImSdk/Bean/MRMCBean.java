/*
 * Groups conversation-level values (id, type, flags, unread count) and message-level values (id,
 * direction, content type, timestamp, extension strings) in one serializable object, with a getter
 * and setter for each and no other logic. Most fields are package-private, but localExt and
 * remoteExt are public, so they can change without going through the setters.
 */
package com.selbelia.mpImSdk.Bean;

import java.io.Serializable;

public class MRMCBean implements Serializable {
    String convId;
    long messageId;//消息id
    int direction;//消息本地方向
    int contentType;//消息的内容类型
    /**
     * Stored exactly as given, with no conversion or range check.
     */
    long sendTime;//消息发送方的时间戳
    public String localExt;//消息本地扩展字段
    public String remoteExt;//消息云端扩展字段
    String pushContent;//消息push内容
    /**
     * top and isTop are two independent ints, as are muted and mute below. Each has its own
     * accessors and nothing keeps a pair in step, so code that reads one of them must know which
     * one the sender filled.
     */
    int top;//置顶状态
    int muted;//是否免打扰
    int isTop;//置顶
    int mute;//是否免打扰
    int convType;//会话类型
    int mentioned;//是否被@
    /**
     * A plain int that any setter call can overwrite, including with a negative value; nothing
     * here counts or clamps it.
     */
    int unread_num;//未读消息数

    public int getContentType() {
        return contentType;
    }

    public String getConvId() {
        return convId;
    }

    public int getConvType() {
        return convType;
    }

    public int getDirection() {
        return direction;
    }

    public int getIsTop() {
        return isTop;
    }

    public String getLocalExt() {
        return localExt;
    }

    public int getMentioned() {
        return mentioned;
    }

    public long getMessageId() {
        return messageId;
    }

    public int getMute() {
        return mute;
    }

    public int getMuted() {
        return muted;
    }

    public String getPushContent() {
        return pushContent;
    }

    public String getRemoteExt() {
        return remoteExt;
    }

    public long getSendTime() {
        return sendTime;
    }

    public int getTop() {
        return top;
    }

    public int getUnread_num() {
        return unread_num;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public void setConvId(String convId) {
        this.convId = convId;
    }

    public void setConvType(int convType) {
        this.convType = convType;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }

    public void setLocalExt(String localExt) {
        this.localExt = localExt;
    }

    public void setMentioned(int mentioned) {
        this.mentioned = mentioned;
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    public void setMute(int mute) {
        this.mute = mute;
    }

    public void setMuted(int muted) {
        this.muted = muted;
    }

    public void setPushContent(String pushContent) {
        this.pushContent = pushContent;
    }

    public void setRemoteExt(String remoteExt) {
        this.remoteExt = remoteExt;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public void setUnread_num(int unread_num) {
        this.unread_num = unread_num;
    }
}
