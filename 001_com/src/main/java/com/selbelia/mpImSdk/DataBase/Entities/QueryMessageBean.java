package com.selbelia.mpImSdk.DataBase.Entities;

import java.io.Serializable;

/**
 * A message row joined with its sender's name and avatar, as the message queries of ImDAO return it; type is 0 for a one-to-one chat, 1 for a group.
 */
public class QueryMessageBean implements Serializable {
    /**
     * Sender name and avatar come from the query's join; they are not columns of MESSAGE.
     */
    public String display_name;
    public String avatar;
    public String convId;
    /**
     * Same value as MessageDB.mid; the older-message queries page from a mid like this one.
     */
    public long mid;
    public long seq;
    /**
     * The id recall notices refer to; queryMessageBYMSGID finds rows by it.
     */
    public long msgId;
    public int direction;
    public int content_type;
    public String mentionedTarget;
    /**
     * For a recalled message this holds the code-80 body written by RecallMessage, not the
     * original text.
     */
    public String content;
    public long sendTime;
    /**
     * Copied from the stored row: 1 is the status the pull handlers leave untouched.
     */
    public int status;

    /**
     * There is no target field here, so recall listeners receive the target and sender as separate
     * arguments.
     */
    public String from;
    public int isDownloaded;
    public int isPlayed;
    public int type;
    public String localExt;
    public String remoteExt;

    public String getDisplay_name() {
        return display_name;
    }

    public void setDisplay_name(String display_name) {
        this.display_name = display_name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getConvId() {
        return convId;
    }

    public void setConvId(String convId) {
        this.convId = convId;
    }

    public long getMid() {
        return mid;
    }

    public void setMid(long mid) {
        this.mid = mid;
    }

    public long getSeq() {
        return seq;
    }

    public void setSeq(long seq) {
        this.seq = seq;
    }

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public int getContent_type() {
        return content_type;
    }

    public void setContent_type(int content_type) {
        this.content_type = content_type;
    }

    public String getMentionedTarget() {
        return mentionedTarget;
    }

    public void setMentionedTarget(String mentionedTarget) {
        this.mentionedTarget = mentionedTarget;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public int getIsDownloaded() {
        return isDownloaded;
    }

    public void setIsDownloaded(int isDownloaded) {
        this.isDownloaded = isDownloaded;
    }

    public int getIsPlayed() {
        return isPlayed;
    }

    public void setIsPlayed(int isPlayed) {
        this.isPlayed = isPlayed;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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
