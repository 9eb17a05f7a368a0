// Stand-in for the NetEase NIM SDK (no registry serves it): who may change a team's extension.
package com.netease.nimlib.sdk.team.constant;

public enum TeamExtensionUpdateModeEnum {
    Manager, All
}
