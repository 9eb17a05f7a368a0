// Stand-in for the Windmill (ToBid) ad SDK reward result (com.windmill.sdk.reward.WMRewardInfo).
package com.windmill.sdk.reward;

public class WMRewardInfo {
    private final boolean reward;

    public WMRewardInfo(boolean reward) {
        this.reward = reward;
    }

    public boolean isReward() {
        return reward;
    }
}
