// Stand-in for the NetEase NIM SDK (no registry serves it): the message states.
package com.netease.nimlib.sdk.msg.constant;

public enum MsgStatusEnum {
    draft, sending, success, fail, read
}
