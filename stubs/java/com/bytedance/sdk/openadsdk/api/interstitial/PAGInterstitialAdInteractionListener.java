// Stand-in for the Pangle (PAG) ad SDK interstitial listener (com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdInteractionListener).
package com.bytedance.sdk.openadsdk.api.interstitial;

import com.bytedance.sdk.openadsdk.api.PAGStandInAd;

public interface PAGInterstitialAdInteractionListener extends PAGStandInAd.InteractionListener {
}
