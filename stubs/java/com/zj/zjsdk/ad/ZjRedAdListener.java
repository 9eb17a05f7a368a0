// Stand-in for a ZJ ad SDK host listener (com.zj.zjsdk.ad.ZjRedAdListener).
package com.zj.zjsdk.ad;

public interface ZjRedAdListener {
    void onZjAdLoad();

    void onZjAdShow();

    float onGetRewardInfo(int step, int rewardAmount, boolean rewardVerify);

    void onZjAdSuccess(int step, int amount, boolean rewardVerify);

    void onZjAdClose();

    void onZjAdError(ZjAdError error);
}
