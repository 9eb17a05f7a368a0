// Stand-in for the Sigmob ad SDK reward request (com.sigmob.windad.rewardVideo.WindRewardAdRequest).
package com.sigmob.windad.rewardVideo;

import java.util.Map;

public class WindRewardAdRequest {
    public final String placementId;
    public final String userId;
    public final Map<String, Object> options;
    private boolean enableKeepOn;

    public WindRewardAdRequest(String placementId, String userId, Map<String, Object> options) {
        this.placementId = placementId;
        this.userId = userId;
        this.options = options;
    }

    public void setEnableKeepOn(boolean enable) {
        this.enableKeepOn = enable;
    }
}
