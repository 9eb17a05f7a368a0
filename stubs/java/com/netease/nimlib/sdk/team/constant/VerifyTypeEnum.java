// Stand-in for the NetEase NIM SDK (no registry serves it): how a team takes applications.
package com.netease.nimlib.sdk.team.constant;

public enum VerifyTypeEnum {
    Free, Apply, Private
}
