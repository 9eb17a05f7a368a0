package com.netease.nim.uikit.contact.bean;

/**
 * An entry at the top of the contacts: 1 friend requests, 2 group notices.
 */
public class ConstactTypeListBean {
    /**
     * Defaults to 0, which ContactListTypeAdapter shows as group notices.
     */
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
