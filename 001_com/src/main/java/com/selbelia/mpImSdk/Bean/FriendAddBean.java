package com.selbelia.mpImSdk.Bean;

/**
 * One hit of the user search (/api/user/search); status tells whether the user is already a friend.
 */
public class FriendAddBean {
    /**
     * No setters, and the fields are package-private, so code outside this package can only read
     * them.
     */
    String userId;
    String display_name;
    String avatar;
    int status;

    public String getUserId() {
        return userId;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getStatus() {
        return status;
    }
}
