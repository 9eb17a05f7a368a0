/*
 * Reports an enabled/disabled state change, an error code and message, or cancellation.
 */
package com.velsanor.talk.auth;

public interface StateCallback {
    public void onStateChanged(boolean enable);

    public void onError(int errCode, String errMsg);

    public void onCancel();
}
