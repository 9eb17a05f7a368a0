package com.velsanor.talk.event;

/**
 * Tells the chat's text messages what to do with their text selection: "dismissAllPop" clears every
 * selection, "dismissOperatePop" closes the selection's menu, "dismissAllPopDelayed" shows it again a
 * little later.
 */
public class SelectTextEvent {
    /**
     * This is one of the three names above, compared exactly as written.
     */
    private final String type;

    public SelectTextEvent(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
