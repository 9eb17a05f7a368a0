// Stand-in for a ZJ ad SDK host listener (com.zj.zjsdk.ad.ZjRedAdListener).
package com.zj.zjsdk.ad;

public interface ZjRedAdListener {
    void onZjAdLoad();

    void onZjAdShow();

    /** The red packet's reward, as the amount text. */
    default void onZjAdSuccess(String money) {
    }

    /** The red packet's reward, per step. */
    default void onZjAdSuccess(int step, int amount, boolean rewardVerify) {
    }

    default float onGetRewardInfo(int step, int rewardAmount, boolean rewardVerify) {
        return 0;
    }

    default void onZjVoiceComplete() {
    }

    void onZjAdClose();

    void onZjAdError(ZjAdError error);
}
