package com.velsanor.talk.ui.cxim.event;

/**
 * Posted after a group setting was changed on another screen, so the group screens reload; type 0 is
 * the group name, 1 the notice.
 */
public class RefreshEvent {
    /**
     * Defaults to 0, the group name, until setType is called.
     */
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
