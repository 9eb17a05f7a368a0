package com.zj.zjdsp.ad;

import com.zj.zjdsp.ad.assist.ZjDspAdError;

/**
 * What happens to a ZjDsp interstitial ad.
 */
public interface ZjDspInterstitialAdListener {
    /**
     * A load has delivered an ad, so it can now be shown.
     */
    void onInterstitialAdLoaded();

    void onInterstitialAdShow();

    void onInterstitialAdClicked();

    void onInterstitialAdClosed();

    void onInterstitialAdError(ZjDspAdError error);
}
