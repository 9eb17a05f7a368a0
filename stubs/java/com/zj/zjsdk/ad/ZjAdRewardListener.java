// Stand-in for a ZJ ad SDK host listener (com.zj.zjsdk.ad.ZjAdRewardListener).
package com.zj.zjsdk.ad;

public interface ZjAdRewardListener {
    void onZjAdReward();
}
