package com.zj.zjdsp.ad;

import com.zj.zjdsp.ad.assist.ZjDspAdError;

/**
 * What happens to a ZjDsp banner ad.
 */
public interface ZjDspBannerAdListener {
    /**
     * Called once a load has delivered an ad, so showAd can now display it.
     */
    void onBannerAdLoaded();

    void onBannerAdShow();

    void onBannerAdClicked();

    void onBannerAdDismissed();

    void onBannerAdError(ZjDspAdError error);
}
