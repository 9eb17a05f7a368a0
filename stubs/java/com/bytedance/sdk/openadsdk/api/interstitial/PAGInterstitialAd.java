// Stand-in for the Pangle (PAG) ad SDK interstitial (com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd): a load answers an ad
// for a non-empty placement id; a show reports shown and dismissed.
package com.bytedance.sdk.openadsdk.api.interstitial;

import com.bytedance.sdk.openadsdk.api.PAGStandInAd;

public class PAGInterstitialAd extends PAGStandInAd<PAGInterstitialAdInteractionListener> {
    private PAGInterstitialAd() {
    }

    public static void loadAd(String placementId, PAGInterstitialRequest request, PAGInterstitialAdLoadListener listener) {
        answerLoad(placementId, listener, new PAGInterstitialAd());
    }
}
