// Stand-in for the NetEase NIM SDK (no registry serves it): the team notification kinds.
package com.netease.nimlib.sdk.msg.constant;

public enum NotificationType {
    LeaveTeam, UpdateTeam
}
