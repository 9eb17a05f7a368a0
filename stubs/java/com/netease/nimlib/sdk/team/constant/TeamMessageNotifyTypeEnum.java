// Stand-in for the NetEase NIM SDK (no registry serves it): a team's message notice setting.
package com.netease.nimlib.sdk.team.constant;

public enum TeamMessageNotifyTypeEnum {
    All, Manager, Mute
}
