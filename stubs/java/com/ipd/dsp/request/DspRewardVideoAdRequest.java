// Stand-in for the IPD DSP ad SDK request (com.ipd.dsp.request.DspRewardVideoAdRequest).
package com.ipd.dsp.request;

public class DspRewardVideoAdRequest extends DspAdRequest {
    public String userId;
    public String rewardName;
    public int rewardAmount;
    public String rewardExtra;

    public DspRewardVideoAdRequest(String posId) {
        super(posId);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setRewardName(String rewardName) {
        this.rewardName = rewardName;
    }

    public void setRewardAmount(int rewardAmount) {
        this.rewardAmount = rewardAmount;
    }

    public void setRewardExtra(String rewardExtra) {
        this.rewardExtra = rewardExtra;
    }
}
