// Stand-in for the Ym ad SDK ad description (com.fenneLin.ad.AdInfo).
package com.fenneLin.ad;

public class AdInfo {
    private final String adId;

    public AdInfo(String adId) {
        this.adId = adId;
    }

    public String getAdId() {
        return adId;
    }
}
