// Stand-in for the Kuaishou ad SDK splash extras (com.kwad.sdk.api.model.SplashAdExtraData).
package com.kwad.sdk.api.model;

public class SplashAdExtraData {
    private boolean disableShakeStatus;

    public void setDisableShakeStatus(boolean disable) {
        disableShakeStatus = disable;
    }

    public boolean isDisableShakeStatus() {
        return disableShakeStatus;
    }
}
