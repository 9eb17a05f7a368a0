// Stand-in for the Sigmob ad SDK: what its ad classes share. Loads and shows are the Windmill stand-in's (com.windmill.sdk.StandInAd,
// the same maker's SDK); a load answers loaded for a non-empty placement id and error 600100 (no ad) for an empty one; a show is only
// possible once loaded.
package com.sigmob.windad;

import java.util.Map;

public abstract class StandInAd extends com.windmill.sdk.StandInAd {
    protected StandInAd(String placementId) {
        super(placementId);
    }

    /** "0": no bid price. */
    public String getEcpm() {
        return "0";
    }

    /**
     * Bid results are dropped here; the real SDK reports them.
     */
    public void setBidEcpm(int ecpm) {
    }

    public void sendWinNotificationWithInfo(Map<String, Object> info) {
    }

    public void sendLossNotificationWithInfo(Map<String, Object> info) {
    }
}
