// Stand-in for the Pangle (PAG) ad SDK rewarded ad (com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd): a load answers an ad for a
// non-empty placement id; a show reports shown, the reward and dismissed.
package com.bytedance.sdk.openadsdk.api.reward;

import com.bytedance.sdk.openadsdk.api.PAGStandInAd;

public class PAGRewardedAd extends PAGStandInAd<PAGRewardedAdInteractionListener> {
    private PAGRewardedAd() {
    }

    public static void loadAd(String placementId, PAGRewardedRequest request, PAGRewardedAdLoadListener listener) {
        answerLoad(placementId, listener, new PAGRewardedAd());
    }

    @Override
    protected void rewarded() {
        // Fixed here; the SDK reports the placement's configured reward.
        listener.onUserEarnedReward(new PAGRewardItem(1, "reward"));
    }
}
