// Stand-in for the NetEase NIM SDK (no registry serves it): a robot account's profile.
package com.netease.nimlib.sdk.robot.model;

public interface NimRobotInfo {
    String getAccount();

    String getName();
}
