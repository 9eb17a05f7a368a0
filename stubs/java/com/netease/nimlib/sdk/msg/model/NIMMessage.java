// Stand-in for the NetEase NIM SDK (no registry serves it): a message of the SDK's own kind.
package com.netease.nimlib.sdk.msg.model;

public interface NIMMessage extends IMMessage {
}
