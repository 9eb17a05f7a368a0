package com.velsanor.talk.bean;

/**
 * The record of an audio or video call: how it ended (status) and its text (content, a JSON of
 * WebRtcMessageContentBodyBean).
 */
public class WebRtcMessageBodyBean {
    /**
     * status is a primitive int, so a missing status reads as 0.
     */
    private int status;
    private String content;

    public int getStatus() {
        return status;
    }

    public String getContent() {
        return content;
    }
}
