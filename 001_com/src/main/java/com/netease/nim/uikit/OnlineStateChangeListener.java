package com.netease.nim.uikit;

import java.util.Set;

/**
 * Told which accounts changed their online state.
 */
public interface OnlineStateChangeListener {
    /**
     * Receives only the accounts whose state changed, not every account being tracked.
     */
    void onlineStateChange(Set<String> accounts);
}
