// Stand-in for the Sigmob ad SDK splash request (com.sigmob.windad.Splash.WindSplashAdRequest); setDisableAutoHideAd and setFetchDelay are
// also reached by reflection.
package com.sigmob.windad.Splash;

import java.util.Map;

public class WindSplashAdRequest {
    public final String placementId;
    public final String userId;
    public final Map<String, Object> options;
    private boolean disableAutoHideAd;
    private int fetchDelay;

    public WindSplashAdRequest(String placementId, String userId, Map<String, Object> options) {
        this.placementId = placementId;
        this.userId = userId;
        this.options = options;
    }

    public void setDisableAutoHideAd(boolean disable) {
        this.disableAutoHideAd = disable;
    }

    /**
     * Stored but never read, so no load timeout applies here, unlike the real SDK.
     */
    public void setFetchDelay(int seconds) {
        this.fetchDelay = seconds;
    }
}
