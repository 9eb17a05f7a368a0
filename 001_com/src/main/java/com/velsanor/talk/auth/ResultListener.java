package com.velsanor.talk.auth;

public interface ResultListener {
    /**
     * Delivers the liveness check outcome for liveID.
     */
    void onResult(String liveID, boolean result, vendor.liveness.sdk.core.callback.LivenessListenerWrapper listnerWrapper);
}
