// Stand-in for the NetEase NIM SDK (no registry serves it): the stored form of a friend relation.
package com.netease.nimlib.impl;

import com.netease.nimlib.sdk.friend.model.Friend;

public class FriendImpl implements Friend {
    private final String account;
    String alias;
    boolean notify = true;

    FriendImpl(String account) {
        this.account = account;
    }

    @Override
    public String getAccount() {
        return account;
    }

    @Override
    public String getAlias() {
        return alias;
    }
}
