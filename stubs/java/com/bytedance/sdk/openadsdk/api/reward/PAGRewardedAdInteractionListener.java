// Stand-in for the Pangle (PAG) ad SDK rewarded listener (com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdInteractionListener).
package com.bytedance.sdk.openadsdk.api.reward;

import com.bytedance.sdk.openadsdk.api.PAGStandInAd;

public interface PAGRewardedAdInteractionListener extends PAGStandInAd.InteractionListener {
    void onUserEarnedReward(PAGRewardItem item);

    void onUserEarnedRewardFail(int code, String message);
}
