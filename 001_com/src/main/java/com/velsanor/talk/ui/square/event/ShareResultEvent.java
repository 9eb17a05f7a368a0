package com.velsanor.talk.ui.square.event;

/**
 * Event posted when a share to a chat went out; result 1 means it was sent.
 */
public class ShareResultEvent {

    /**
     * Stays 0 until set, which does not count as sent.
     */
    private int result;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }
}
