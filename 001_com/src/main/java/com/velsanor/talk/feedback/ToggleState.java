/*
 * Holds one process-wide on/off flag, false until setEnabled is called, shared through a lazily
 * created singleton that callers reach through getInstance.
 */
package com.velsanor.talk.feedback;

public class ToggleState {

    private static volatile ToggleState instance;

    private boolean enabled = false;

    public static ToggleState getInstance() {
        if (instance == null) {
            synchronized (ToggleState.class) {
                if (instance == null) {
                    instance = new ToggleState();
                }
            }
        }
        return instance;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

}
