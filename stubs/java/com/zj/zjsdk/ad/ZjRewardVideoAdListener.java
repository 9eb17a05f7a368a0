// Stand-in for a ZJ ad SDK host listener (com.zj.zjsdk.ad.ZjRewardVideoAdListener).
package com.zj.zjsdk.ad;

public interface ZjRewardVideoAdListener {
    void onZjAdLoaded(String id);

    void onZjAdVideoCached();

    void onZjAdShow();

    void onZjAdClick();

    void onZjAdVideoComplete();

    void onZjAdTradeId(String tradeId, String extra, boolean success);

    void onZjAdReward(String tradeId);

    void onZjAdClose();

    void onZjAdError(ZjAdError error);
}
