/*
 * Event payload carrying one int result, which is 0 until set; the field is public as well as
 * having accessors.
 */
package com.velsanor.talk.ui.square.event;

public class ResultHolder {
    public int result;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }
}
