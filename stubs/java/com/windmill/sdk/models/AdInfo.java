// Stand-in for the Windmill (ToBid) ad SDK shown ad's record (com.windmill.sdk.models.AdInfo). The stand-in fills ads itself, as network 0.
package com.windmill.sdk.models;

public class AdInfo {
    private final String placementId;

    public AdInfo(String placementId) {
        this.placementId = placementId;
    }

    public String getAdId() {
        return placementId + "-" + System.identityHashCode(this);
    }

    public String getNetworkPlacementId() {
        return placementId;
    }

    public int getNetworkId() {
        return 0;
    }

    public String getNetworkName() {
        return "windmill";
    }

    /** "0": no bid price. */
    public String getEcpm() {
        return "0";
    }
}
