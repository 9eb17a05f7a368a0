package com.velsanor.talk.bean;

/**
 * Answer of the tribe search (TribeApi.searchTribes).
 */
public class TribeListBean {
    /**
     * Only code and msg are read. Gson ignores any other field in the answer.
     */
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
