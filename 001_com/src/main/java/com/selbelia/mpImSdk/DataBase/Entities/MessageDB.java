package com.selbelia.mpImSdk.DataBase.Entities;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;
import java.io.Serializable;

/**
 * One stored chat message (table MESSAGE), keyed by seq: a message sent here is written under its seq first and replaced by the server copy that carries the same seq.
 */
@Entity(tableName = "MESSAGE")
public class MessageDB implements Serializable {
    /**
     * Primary key: a row written with a seq already stored replaces that row. The pull handlers
     * swap a server seq of 0 for a generated id before storing.
     */
    @PrimaryKey
    public long seq;
    /**
     * The server's messageId. Conversation lastMid values hold this number, and getMessage is
     * called with it.
     */
    public long mid;
    /**
     * The id that recall notices name; RecallMessage and getMessageByMsgId match on this field.
     */
    public long msgId;
    /**
     * For type 0 this is the other party: the target when this user sent the message, else from.
     * For other types it is the target.
     */
    public String convId;
    public int type;
    /**
     * Set to the signed-in user's id when the row is stored.
     */
    public String uid;

    public String from;
    public String target;
    public int direction;
    public String content;
    /**
     * Content type 0 carries a JSON body whose code 80 marks a recalled message.
     */
    public int content_type;
    /**
     * The pull handlers overwrite a stored row whose status is not 1 with the server copy; a
     * status-1 row is kept.
     */
    public int status;
    public int isPlayed;
    public int isDownloaded;
    /**
     * Text form of the server's mentionedTarget value, or null when it had none.
     */
    public String mentionedTarget;
    public long sendTime;
    public String localExt;
    public String remoteExt;

    public long getSeq() {
        return seq;
    }

    public void setSeq(long seq) {
        this.seq = seq;
    }

    public long getMid() {
        return mid;
    }

    public void setMid(long mid) {
        this.mid = mid;
    }

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public String getConvId() {
        return convId;
    }

    public void setConvId(String convId) {
        this.convId = convId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getContent_type() {
        return content_type;
    }

    public void setContent_type(int content_type) {
        this.content_type = content_type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getIsPlayed() {
        return isPlayed;
    }

    public void setIsPlayed(int isPlayed) {
        this.isPlayed = isPlayed;
    }

    public int getIsDownloaded() {
        return isDownloaded;
    }

    public void setIsDownloaded(int isDownloaded) {
        this.isDownloaded = isDownloaded;
    }

    public String getMentionedTarget() {
        return mentionedTarget;
    }

    public void setMentionedTarget(String mentionedTarget) {
        this.mentionedTarget = mentionedTarget;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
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
