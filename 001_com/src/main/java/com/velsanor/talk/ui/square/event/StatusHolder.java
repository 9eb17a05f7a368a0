/*
 * Mutable event payload that bundles an int state, an int index and a boolean flag, so one object
 * can carry all three together; each is set separately and stays 0 or false until set.
 */
package com.velsanor.talk.ui.square.event;

public class StatusHolder {

    private int state;
    private int index;
    private boolean flag;

    public int getState() {
        return state;
    }

    public int getIndex() {
        return index;
    }

    public boolean getFlag() {
        return flag;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
