package com.selbelia.mpImSdk.DataBase.Entities;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;
import java.io.Serializable;

/**
 * One row of the conversation list (table CONV), keyed by convId: a friend uid for a one-to-one chat, a group id for a group chat.
 */
@Entity(tableName = "CONV")
public class ConversationBean implements Serializable {
    /**
     * Friend uids and group ids share this one key column. Every public field is a column named
     * after it, so renaming one changes table CONV. No serialVersionUID is declared, so changing
     * fields breaks reading earlier serialized copies.
     */
    @PrimaryKey
    @NonNull
    public String convId = "";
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
    public String localExt;
    public String remoteExt;

    public @NonNull String getConvId() {
        return convId;
    }

    public void setConvId(@NonNull String convId) {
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
