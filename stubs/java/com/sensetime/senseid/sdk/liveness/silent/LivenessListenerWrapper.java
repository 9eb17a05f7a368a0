/* Stand-in for part of the closed SenseTime SenseID silent-liveness SDK (AAR + native library, not served by any registry). */
package com.sensetime.senseid.sdk.liveness.silent;

/** Wraps the app's listener and passes the library's callbacks on to it. */
public class LivenessListenerWrapper {
    private final Object listener;

    public LivenessListenerWrapper(Object listener) {
        this.listener = listener;
    }

    public Object getListener() {
        return listener;
    }

    public void onInitialized() {
        if (listener instanceof OnAdvancedLivenessListener) ((OnAdvancedLivenessListener) listener).onInitialized();
    }

    public void onSuccess(LivenessResult result, CloudInfo cloudInfo) {
        if (listener instanceof OnAdvancedLivenessListener) ((OnAdvancedLivenessListener) listener).onSuccess(result, cloudInfo);
    }

    public void onFailure(LivenessResult result, CloudInfo cloudInfo) {
        if (listener instanceof OnAdvancedLivenessListener) ((OnAdvancedLivenessListener) listener).onFailure(result, cloudInfo);
    }
}
