/*
 * Holds one notification's target, sender, texts, delivery flag, time and sequence number as
 * private fields, reachable only through the getters and setters below. Nothing is computed or
 * checked, and default Java serialization writes all seven fields.
 */
package com.selbelia.mpImSdk.Bean;

import java.io.Serializable;

public class SilentNotificationBean implements Serializable {

    /**
     * 目标id，群ID或用户ID
     */
    private String targetId;

    /**
     * 发送人id
     */
    private String senderId;


    /**
     * 通知内容
     */
    private String notificationContent;

    /**
     * 推送通知内容
     */
    private String pushContent;

    /**
     * 是否只发送给在线用户
     */
    private int sendToOnlineUsersOnly;


    /**
     * 通知时间戳
     */
    private long notificationTime;

    /**
     * 序号
     */
    private long seq;

    public String getNotificationContent() {
        return notificationContent;
    }

    public long getNotificationTime() {
        return notificationTime;
    }

    public String getPushContent() {
        return pushContent;
    }

    /**
     * The flag is an int, not a boolean; the class does not limit it to 0 or 1, so callers decide
     * how other values read.
     */
    public int getSendToOnlineUsersOnly() {
        return sendToOnlineUsersOnly;
    }

    public String getSenderId() {
        return senderId;
    }

    public long getSeq() {
        return seq;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setNotificationContent(String notificationContent) {
        this.notificationContent = notificationContent;
    }

    public void setNotificationTime(long notificationTime) {
        this.notificationTime = notificationTime;
    }

    public void setPushContent(String pushContent) {
        this.pushContent = pushContent;
    }

    public void setSendToOnlineUsersOnly(int sendToOnlineUsersOnly) {
        this.sendToOnlineUsersOnly = sendToOnlineUsersOnly;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    /**
     * seq and notificationTime are independent longs; setting one does not order or adjust the
     * other.
     */
    public void setSeq(long seq) {
        this.seq = seq;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }
}
