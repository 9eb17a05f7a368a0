package com.velsanor.talk.event;

/**
 * EventBus event: the authorization code WeChat returned after a WeChat login.
 */
public class WxCodeEvent {
    /**
     * null until setCode is called with the code WeChat returned.
     */
    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
