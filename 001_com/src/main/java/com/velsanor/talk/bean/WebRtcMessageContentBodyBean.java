package com.velsanor.talk.bean;

/**
 * The text of a call record as the caller (from) and the called (to) see it.
 */
public class WebRtcMessageContentBodyBean {
    /**
     * Either text is null when the JSON omits it.
     */
    private String from;
    private String to;

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }
}
