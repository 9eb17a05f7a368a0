// Stand-in for the NetEase NIM SDK (no registry serves it): the attachment transfer states.
package com.netease.nimlib.sdk.msg.constant;

public enum AttachStatusEnum {
    def, transferring, transferred, fail
}
