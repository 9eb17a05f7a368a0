package com.velsanor.talk.ui.cxim.event;

/**
 * Posted when this user is no longer in the open group (left or removed); tribe tells whether the group is
 * a tribe's group chat.
 */
public class GroupExitEvent {
    /**
     * Not final, but with no setters both flags stay as constructed.
     */
    private boolean exit;
    private boolean tribe;

    public GroupExitEvent(boolean exit, boolean tribe) {
        this.exit = exit;
        this.tribe = tribe;
    }

    public boolean isExit() {
        return exit;
    }

    public boolean isTribe() {
        return tribe;
    }
}
