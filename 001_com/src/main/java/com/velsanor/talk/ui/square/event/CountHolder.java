/*
 * Mutable event payload carrying a single int count, which is 0 until set.
 */
package com.velsanor.talk.ui.square.event;

public class CountHolder {

    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
