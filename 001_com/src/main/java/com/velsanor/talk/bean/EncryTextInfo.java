package com.velsanor.talk.bean;

/**
 * A chat text found by the local message search (feedback.MessageDbHelper.query): the session it
 * belongs to (id and NIM session type), the text, its time in milliseconds and the message id.
 */
public class EncryTextInfo {

    private String sessionId;
    private int sessionType;
    private String text;
    /**
     * Milliseconds held as text. Parse it before comparing or sorting.
     */
    private String time;
    /**
     * Used together with sessionId to find the message again.
     */
    private String msgId;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public int getSessionType() {
        return sessionType;
    }

    public void setSessionType(int sessionType) {
        this.sessionType = sessionType;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }
}
