// Stand-in for a ZJ ad SDK host v2 listener (com.zj.zjsdk.api.v2.rewarded.ZJRewardedAdInteractionListener).
package com.zj.zjsdk.api.v2.rewarded;

public interface ZJRewardedAdInteractionListener {
    void onRewardedAdShow();

    void onRewardedAdShowError(int code, String msg);

    void onRewardedAdClick();

    void onRewardVerify(String tradeId);

    void onRewardedAdClose();
}
