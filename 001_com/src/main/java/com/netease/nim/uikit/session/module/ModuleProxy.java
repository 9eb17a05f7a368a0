package com.netease.nim.uikit.session.module;

import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * What the chat screen's panels ask of the screen that holds them.
 */
public interface ModuleProxy {
    /** Sends a message; false when it may not be sent. */
    boolean sendMessage(IMMessage msg);

    /**
     * InputPanel calls this each time the actions pad or sticker pad opens, never on close.
     */
    void onInputPanelExpand();

    void shouldCollapseInputPanel();

    boolean isLongClickEnabled();

    void onMulitSelected(boolean show);

    void onMulitDelete();

    void onSendMulitForward();
}
