// Stand-in for the Pangle (PAG) ad SDK interstitial load listener (com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdLoadListener).
package com.bytedance.sdk.openadsdk.api.interstitial;

public interface PAGInterstitialAdLoadListener {
    void onAdLoaded(PAGInterstitialAd ad);

    void onError(int code, String message);
}
