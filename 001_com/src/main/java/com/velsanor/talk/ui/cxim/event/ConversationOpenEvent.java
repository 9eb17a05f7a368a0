package com.velsanor.talk.ui.cxim.event;

/**
 * Posted when a chat screen opens, naming the conversation (friend uid or group id).
 */
public class ConversationOpenEvent {
    /**
     * Fixed at construction, so every subscriber sees the same target.
     */
    private final String target;

    public ConversationOpenEvent(String target) {
        this.target = target;
    }

    public String getTarget() {
        return target;
    }
}
