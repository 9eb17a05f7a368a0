// Stand-in for the Pangle (PAG) ad SDK interstitial load listener (com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdLoadListener).
package com.bytedance.sdk.openadsdk.api.interstitial;

import com.bytedance.sdk.openadsdk.api.PAGStandInAd;

public interface PAGInterstitialAdLoadListener extends PAGStandInAd.LoadListener<PAGInterstitialAd> {
}
