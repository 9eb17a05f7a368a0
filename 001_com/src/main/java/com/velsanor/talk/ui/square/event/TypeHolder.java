/*
 * Event payload with one int type; the release sheet posts it on EventBus with type 1 after a
 * successful publish.
 */
package com.velsanor.talk.ui.square.event;

public class TypeHolder {

    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
