/*
 * Mutable event payload carrying a single int index, which is 0 until set.
 */
package com.velsanor.talk.ui.square.event;

public class IndexHolder {

    private int index;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
