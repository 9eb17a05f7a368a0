// Stand-in for the NetEase NIM SDK (no registry serves it): the system message kinds.
package com.netease.nimlib.sdk.msg.constant;

public enum SystemMessageType {
    ApplyJoinTeam(0), RejectTeamApply(1), TeamInvite(2), AddFriend(5);

    private final int value;

    SystemMessageType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
