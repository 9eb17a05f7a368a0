// Stand-in for the NetEase NIM SDK (no registry serves it): who may change a team's data.
package com.netease.nimlib.sdk.team.constant;

public enum TeamUpdateModeEnum {
    Manager, All
}
