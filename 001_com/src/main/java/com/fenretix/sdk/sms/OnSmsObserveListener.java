package com.fenretix.sdk.sms;

/**
 * Receives a verification code read from an incoming SMS.
 */
public interface OnSmsObserveListener {
    /**
     * Called only with a non-empty code, on the main thread.
     */
    void onSmsResult(CharSequence message);
}
