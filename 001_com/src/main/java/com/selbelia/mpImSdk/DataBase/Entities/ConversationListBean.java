package com.selbelia.mpImSdk.DataBase.Entities;

import java.io.Serializable;

/**
 * A conversation row joined with the friend's or group's title and portrait, as ImDAO.getAllConv returns it.
 */
public class ConversationListBean implements Serializable {
    public String convId;
    public int convType;
    public long lastMid;
    public long sendTime;
    public int unreadCount;
    public String pushContent;
    public int convStatus;
    public int isSilent;
    public int isTop;
    public int isMentioned;
    public int contentType;
    public String title;
    public String portrait;
    public String localExt;
    public String remoteExt;

    public String getConvId() {
        return convId;
    }

    public void setConvId(String convId) {
        this.convId = convId;
    }

    public int getConvType() {
        return convType;
    }

    public void setConvType(int convType) {
        this.convType = convType;
    }

    public long getLastMid() {
        return lastMid;
    }

    public void setLastMid(long lastMid) {
        this.lastMid = lastMid;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public String getPushContent() {
        return pushContent;
    }

    public void setPushContent(String pushContent) {
        this.pushContent = pushContent;
    }

    public int getConvStatus() {
        return convStatus;
    }

    public void setConvStatus(int convStatus) {
        this.convStatus = convStatus;
    }

    public int getIsSilent() {
        return isSilent;
    }

    public void setIsSilent(int isSilent) {
        this.isSilent = isSilent;
    }

    public int getIsTop() {
        return isTop;
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }

    public int getIsMentioned() {
        return isMentioned;
    }

    public void setIsMentioned(int isMentioned) {
        this.isMentioned = isMentioned;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getLocalExt() {
        return localExt;
    }

    public void setLocalExt(String localExt) {
        this.localExt = localExt;
    }

    public String getRemoteExt() {
        return remoteExt;
    }

    public void setRemoteExt(String remoteExt) {
        this.remoteExt = remoteExt;
    }
}
