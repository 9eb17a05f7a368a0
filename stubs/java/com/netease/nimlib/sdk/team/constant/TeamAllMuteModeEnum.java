// Stand-in for the NetEase NIM SDK (no registry serves it): a team's whole-team mute mode.
package com.netease.nimlib.sdk.team.constant;

public enum TeamAllMuteModeEnum {
    Cancel, MuteNormal
}
