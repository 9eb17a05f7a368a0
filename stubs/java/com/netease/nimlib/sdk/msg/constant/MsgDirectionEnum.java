// Stand-in for the NetEase NIM SDK (no registry serves it): the message directions.
package com.netease.nimlib.sdk.msg.constant;

public enum MsgDirectionEnum {
    Out, In
}
