package com.velsanor.talk.event;

/**
 * Follows the friends' online states for the chat kit's lists, started with the kit's global
 * observers (NimInitManager.init). The IM SDK here publishes no online states and the kit shows
 * none (NimUIKit.enableOnlineState() is false), so there is nothing to subscribe to.
 */
public class OnlineStateEventManager {

    /**
     * This does nothing, however many times it is called.
     */
    public static void init() {
    }
}
