// Stand-in for the Ym ad SDK ad record base (com.fenneLin.ad.Ad): an ad known to the AdManager by its id.
package com.fenneLin.ad;

public abstract class Ad {
    protected final AdInfo adInfo;

    protected Ad(AdInfo adInfo) {
        this.adInfo = adInfo;
        AdManager.add(this);
    }

    public AdInfo getAdInfo() {
        return adInfo;
    }
}
