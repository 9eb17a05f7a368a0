package com.velsanor.talk.ui.cxim.event;

/**
 * Posted when a conversation's messages were cleared elsewhere; an open chat screen empties its list.
 */
public class ClearMessagesEvent {
    /**
     * Fixed at construction, so the posted event cannot change afterwards.
     */
    private final boolean clear;

    public ClearMessagesEvent(boolean clear) {
        this.clear = clear;
    }

    public boolean isClear() {
        return clear;
    }
}
