// Stand-in for the NetEase NIM SDK (no registry serves it): the team kinds.
package com.netease.nimlib.sdk.team.constant;

public enum TeamTypeEnum {
    Normal, Advanced
}
