package com.velsanor.talk.ui.friendscircle.entity;

import java.io.Serializable;

/** What a moment, its likes and its replies all carry: the id, the author's accid and icon, and the time. */
public class MomentEntry implements Serializable {

    /**
     * One id field for moments, likes and replies alike. Subclasses declare their own
     * serialVersionUID.
     */
    private int id;
    private String accid;
    private String icon;
    /**
     * Kept as the text the server sends. It is not parsed here.
     */
    private String create_time;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAccid() {
        return accid;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }
}
