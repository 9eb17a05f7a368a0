// Stand-in for the Pangle (PAG) ad SDK rewarded listener (com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdInteractionListener).
package com.bytedance.sdk.openadsdk.api.reward;

public interface PAGRewardedAdInteractionListener {
    void onAdShowed();

    void onAdClicked();

    void onAdDismissed();

    void onUserEarnedReward(PAGRewardItem item);

    void onUserEarnedRewardFail(int code, String message);
}
