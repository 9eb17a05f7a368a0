package com.velsanor.talk.ui.cxim.contact.entity;

import java.io.Serializable;

/**
 * One row of the contact lists of the new IM: a friend (type 0) or a group (type 1), with the
 * section letter it is sorted under ("星标好友", "@", "A"…"Z" or "#").
 */
public class ContactEntity implements Serializable {
    /** The friend's user id, or the group id for a group row. */
    private String friend_uid;
    /**
     * For a group row, this is the group name, the same as display_name.
     */
    private String alias;
    private String display_name;
    /**
     * For a group row, this is the group portrait.
     */
    private String avatar;
    /**
     * For a group row, this is its remote extension, the string the tribe check reads.
     */
    private String extra;
    /**
     * This is the section key. Tribe rows hold only "A"–"Z", "@" or "#".
     */
    private String letters;
    /**
     * For a group row, this is the group status. Tribe rows hold only 0 or 1.
     */
    private int status;
    /** 0 friend, 1 group. */
    private int type;
    private long time;

    public String getFriend_uid() {
        return friend_uid;
    }

    public void setFriend_uid(String friend_uid) {
        this.friend_uid = friend_uid;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public void setDisplay_name(String display_name) {
        this.display_name = display_name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getLetters() {
        return letters;
    }

    public void setLetters(String letters) {
        this.letters = letters;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
