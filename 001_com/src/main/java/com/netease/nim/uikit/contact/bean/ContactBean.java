/*
 * Serializable holder pairing a display name and a letters string with a Friend record; all three
 * fields are set only through setters and start out null.
 */
package com.netease.nim.uikit.contact.bean;

import com.netease.nimlib.sdk.friend.model.Friend;

import java.io.Serializable;

public class ContactBean implements Serializable {
    private String name;
    private String letters;
    private Friend friend;

    public Friend getFriend() {
        return friend;
    }

    public void setFriend(Friend friend) {
        this.friend = friend;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLetters() {
        return letters;
    }

    public void setLetters(String letters) {
        this.letters = letters;
    }

}
