// Stand-in for the Sigmob ad SDK interstitial request (com.sigmob.windad.interstitial.WindInterstitialAdRequest); its constructor is also
// reached by reflection.
package com.sigmob.windad.interstitial;

import java.util.Map;

public class WindInterstitialAdRequest {
    public final String placementId;
    public final String userId;
    public final Map<String, Object> options;
    private boolean enableKeepOn;

    public WindInterstitialAdRequest(String placementId, String userId, Map<String, Object> options) {
        this.placementId = placementId;
        this.userId = userId;
        this.options = options;
    }

    public void setEnableKeepOn(boolean enable) {
        this.enableKeepOn = enable;
    }
}
