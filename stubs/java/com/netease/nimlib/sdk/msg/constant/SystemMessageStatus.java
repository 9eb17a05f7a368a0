// Stand-in for the NetEase NIM SDK (no registry serves it): the system message states.
package com.netease.nimlib.sdk.msg.constant;

public enum SystemMessageStatus {
    init, passed, declined, ignored, expired, extension1
}
