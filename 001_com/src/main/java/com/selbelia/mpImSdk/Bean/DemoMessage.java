/*
 * Carries one chat message's data through public fields and accessors, and customizes Java
 * serialization for the single field whose type is a Gson JsonArray. On write, the array is set
 * aside, the default fields are written with it cleared, and its JSON text follows as one extra
 * object. On read, the default fields are restored and that text, if present, is parsed back into
 * a JsonArray. writeObject and readObject must keep this order in step, since the extra entry is
 * read by position.
 */
package com.selbelia.mpImSdk.Bean;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.Serializable;

public class DemoMessage implements Serializable {
    public long messageId;
    public long seq;
    public int direction;                //消息方向
    public String from;             // 发送消息的用户id
    public String target;   //目标会话id|群id
    public String alias;     // 别名/备注名
    public String avatar; //头像
    public int convType;            //会话类型
    public String content;   // 消息纯文本内容
    public int contentType;         //消息类型
    int isPlayed;           //是否播放过
    int isDownloaded;
    JsonArray mentionedTarget;
    public int send_status; //发送状态
    long sendTime;  //服务器时间戳
    public long msgId;             // 消息id

    public String getAlias() {
        return alias;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getContent() {
        return content;
    }

    public int getContentType() {
        return contentType;
    }

    public int getConvType() {
        return convType;
    }

    public int getDirection() {
        return direction;
    }

    public String getFrom() {
        return from;
    }

    public int getIsDownloaded() {
        return isDownloaded;
    }

    public int getIsPlayed() {
        return isPlayed;
    }

    public JsonArray getMentionedTarget() {
        return mentionedTarget;
    }

    public long getMessageId() {
        return messageId;
    }

    public long getMsgId() {
        return msgId;
    }

    public long getSendTime() {
        return sendTime;
    }

    public int getSend_status() {
        return send_status;
    }

    public long getSeq() {
        return seq;
    }

    public String getTarget() {
        return target;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public void setConvType(int convType) {
        this.convType = convType;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setIsDownloaded(int isDownloaded) {
        this.isDownloaded = isDownloaded;
    }

    public void setIsPlayed(int isPlayed) {
        this.isPlayed = isPlayed;
    }

    public void setMentionedTarget(JsonArray mentionedTarget) {
        this.mentionedTarget = mentionedTarget;
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public void setSend_status(int send_status) {
        this.send_status = send_status;
    }

    public void setSeq(long seq) {
        this.seq = seq;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    /**
     * Clearing the field first keeps the default pass from writing the JsonArray object itself.
     * The finally block puts it back even when writing throws, so the live message never loses its
     * array.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        JsonArray saved = mentionedTarget;
        mentionedTarget = null;
        try {
            out.defaultWriteObject();
        } finally {
            mentionedTarget = saved;
        }
        // Written after the default fields, as a String or null; an array holding the two ids a
        // and b goes out as the compact text ["a","b"].
        out.writeObject(saved == null ? null : saved.toString());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        Object json = null;
        // Starting json at null lets the catch below fall through to a null field instead of
        // failing the whole read.
        try {
            json = in.readObject();
        } catch (OptionalDataException e) {
            // data written without the extra entry
        }
        // A non-String entry throws ClassCastException, and text that parses to something other
        // than an array makes getAsJsonArray throw IllegalStateException; a null entry stays null.
        mentionedTarget = json == null ? null : new JsonParser().parse((String) json).getAsJsonArray();
    }
}
