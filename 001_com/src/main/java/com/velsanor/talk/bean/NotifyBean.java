package com.velsanor.talk.bean;

/**
 * A notice of the app (title, text, time) shown as a chat card.
 */
public class NotifyBean {
    /**
     * Field names are the keys of the notice data. Renaming them changes what gets read or
     * written.
     */
    private String KEY_CX_APP_TITLE;
    private String KEY_CX_APP_CONTENT;
    /**
     * The time is kept as text, as it arrives.
     */
    private String KEY_CX_APP_TIME;

    public String getKEY_CX_APP_TITLE() {
        return KEY_CX_APP_TITLE;
    }

    public void setKEY_CX_APP_TITLE(String title) {
        this.KEY_CX_APP_TITLE = title;
    }

    public String getKEY_CX_APP_CONTENT() {
        return KEY_CX_APP_CONTENT;
    }

    public void setKEY_CX_APP_CONTENT(String content) {
        this.KEY_CX_APP_CONTENT = content;
    }

    public String getKEY_CX_APP_TIME() {
        return KEY_CX_APP_TIME;
    }

    public void setKEY_CX_APP_TIME(String time) {
        this.KEY_CX_APP_TIME = time;
    }
}
