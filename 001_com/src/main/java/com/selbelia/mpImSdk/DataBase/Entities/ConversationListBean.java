package com.selbelia.mpImSdk.DataBase.Entities;

/**
 * A conversation row joined with the friend's or group's title and portrait, as ImDAO.getAllConv returns it.
 */
public class ConversationListBean extends ConversationBean {
    /**
     * Not an entity. Room fills these by column name, so the query must select columns called
     * title and portrait, or they stay null.
     */
    public String title;
    public String portrait;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }
}
