package com.velsanor.talk.ui.cxim.event;

/**
 * Posted when everyone in the open group was muted (or unmuted).
 */
public class GroupMuteEvent {
    /**
     * true means muted and false unmuted, fixed at construction.
     */
    private final boolean mute;

    public GroupMuteEvent(boolean mute) {
        this.mute = mute;
    }

    public boolean isMute() {
        return mute;
    }
}
