package com.velsanor.talk.ui.cxim.event;

/**
 * Posted when the open group was dismissed; its chat screen closes.
 */
public class GroupDismissEvent {
    /**
     * Fixed at construction, so the posted event cannot change afterwards.
     */
    private final boolean dismiss;

    public GroupDismissEvent(boolean dismiss) {
        this.dismiss = dismiss;
    }

    public boolean isDismiss() {
        return dismiss;
    }
}
