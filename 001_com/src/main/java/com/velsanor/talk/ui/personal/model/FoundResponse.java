package com.velsanor.talk.ui.personal.model;

/**
 * Answer of the discover-page functions call (TalkApi.getFoundInfo); the whole answer is also kept
 * as JSON in AppPreferences.setFoundFuctions.
 */
public class FoundResponse {

    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
