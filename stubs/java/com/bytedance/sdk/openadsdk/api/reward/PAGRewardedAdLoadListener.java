// Stand-in for the Pangle (PAG) ad SDK rewarded load listener (com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdLoadListener).
package com.bytedance.sdk.openadsdk.api.reward;

import com.bytedance.sdk.openadsdk.api.PAGStandInAd;

public interface PAGRewardedAdLoadListener extends PAGStandInAd.LoadListener<PAGRewardedAd> {
}
