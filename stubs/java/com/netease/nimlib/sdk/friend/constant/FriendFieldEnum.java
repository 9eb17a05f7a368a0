// Stand-in for the NetEase NIM SDK (no registry serves it): the friend fields that can be set.
package com.netease.nimlib.sdk.friend.constant;

public enum FriendFieldEnum {
    ALIAS
}
