// Stand-in for the XLX voice-reading ad SDK reward description (com.xlx.speech.voicereadsdk.bean.AdReward).
package com.xlx.speech.voicereadsdk.bean;

public class AdReward {
    private float rewardCount;
    private String rewardName;

    public AdReward(float rewardCount) {
        this.rewardCount = rewardCount;
    }

    public void setRewardCount(float rewardCount) {
        this.rewardCount = rewardCount;
    }

    public float getRewardCount() {
        return rewardCount;
    }

    public void setRewardName(String rewardName) {
        this.rewardName = rewardName;
    }

    public String getRewardName() {
        return rewardName;
    }
}
