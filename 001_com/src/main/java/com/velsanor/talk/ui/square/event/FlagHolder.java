/*
 * Mutable event payload carrying a single boolean flag, which is false until set.
 */
package com.velsanor.talk.ui.square.event;

public class FlagHolder {

    private boolean flag;

    public boolean getFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
