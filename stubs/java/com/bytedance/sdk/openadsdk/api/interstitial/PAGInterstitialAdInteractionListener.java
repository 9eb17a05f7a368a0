// Stand-in for the Pangle (PAG) ad SDK interstitial listener (com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdInteractionListener).
package com.bytedance.sdk.openadsdk.api.interstitial;

public interface PAGInterstitialAdInteractionListener {
    void onAdShowed();

    void onAdClicked();

    void onAdDismissed();
}
