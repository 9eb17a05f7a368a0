package com.netease.nim.uikit.contact.bean;

/**
 * A section header of the friend-request list.
 */
public class AddFriendEntity {
    /**
     * The title is set once at construction and never changes.
     */
    private final String title;

    public AddFriendEntity(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
