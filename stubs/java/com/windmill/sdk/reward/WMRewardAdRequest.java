// Stand-in for the Windmill (ToBid) ad SDK reward request (com.windmill.sdk.reward.WMRewardAdRequest).
package com.windmill.sdk.reward;

import java.util.Map;

public class WMRewardAdRequest {
    public final String placementId;
    public final String userId;
    public final Map<String, Object> options;

    public WMRewardAdRequest(String placementId, String userId, Map<String, Object> options) {
        this.placementId = placementId;
        this.userId = userId;
        this.options = options;
    }
}
