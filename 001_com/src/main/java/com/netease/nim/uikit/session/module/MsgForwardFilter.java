package com.netease.nim.uikit.session.module;

import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * Says which messages may not be forwarded.
 */
public interface MsgForwardFilter {
    /**
     * Return true to keep this message out; false lets it through.
     */
    boolean shouldIgnore(IMMessage message);
}
