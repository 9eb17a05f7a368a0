package com.velsanor.talk.event;

/**
 * EventBus event: a signalling code of an audio/video call ("15" switch to voice, "16"/"17" end).
 */
public class RtcCodeEvent {
    /**
     * Codes are strings, e.g. "15", so compare them with equals, not ==.
     */
    private String code;

    public RtcCodeEvent(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
