// Stand-in for the Baidu mobile ads SDK interstitial listener (com.baidu.mobads.sdk.api.ExpressInterstitialListener).
package com.baidu.mobads.sdk.api;

public interface ExpressInterstitialListener {
    void onADLoaded();

    void onAdCacheSuccess();

    void onAdCacheFailed();

    void onADExposed();

    void onADExposureFailed();

    void onAdClick();

    void onAdClose();

    void onAdFailed(int code, String message);

    void onNoAd(int code, String message);

    void onVideoDownloadSuccess();

    void onVideoDownloadFailed();

    void onLpClosed();
}
