// Stand-in for the NetEase NIM SDK (no registry serves it): the notice that a message was recalled.
package com.netease.nimlib.sdk.msg.model;

public interface RevokeMsgNotification {
    IMMessage getMessage();
}
