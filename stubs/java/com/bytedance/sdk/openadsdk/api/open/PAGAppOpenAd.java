// Stand-in for the Pangle (PAG) ad SDK app-open ad (com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAd): a load answers an ad for a
// non-empty placement id; a show reports showed and dismissed.
package com.bytedance.sdk.openadsdk.api.open;

import com.bytedance.sdk.openadsdk.api.PAGStandInAd;

public class PAGAppOpenAd extends PAGStandInAd<PAGAppOpenAdInteractionListener> {
    private PAGAppOpenAd() {
    }

    public static void loadAd(String placementId, PAGAppOpenRequest request, PAGAppOpenAdLoadListener listener) {
        // The request's timeout is ignored here; the SDK applies it.
        answerLoad(placementId, listener, new PAGAppOpenAd());
    }
}
