// Stand-in for the NetEase NIM SDK (no registry serves it): who may invite.
package com.netease.nimlib.sdk.team.constant;

public enum TeamInviteModeEnum {
    Manager, All
}
