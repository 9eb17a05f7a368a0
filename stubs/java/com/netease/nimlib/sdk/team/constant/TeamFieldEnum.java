// Stand-in for the NetEase NIM SDK (no registry serves it): the team fields that can be set.
package com.netease.nimlib.sdk.team.constant;

public enum TeamFieldEnum {
    Name, ICON, Introduce, Announcement, Extension, Ext_Server_Only, BeInviteMode
}
