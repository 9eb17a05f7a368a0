package com.velsanor.talk.ui.personal.model;

/**
 * Answer of the favourite-upload calls (TalkApi.uploadFavorite, TribeApi.fetchFavoritesUploadResult).
 */
public class UpLoadFavoritesResultEntity {

    /**
     * Only code and msg are read from these answers.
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
