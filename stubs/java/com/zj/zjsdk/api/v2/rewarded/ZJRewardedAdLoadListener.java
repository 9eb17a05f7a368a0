// Stand-in for a ZJ ad SDK host v2 listener (com.zj.zjsdk.api.v2.rewarded.ZJRewardedAdLoadListener).
package com.zj.zjsdk.api.v2.rewarded;

public interface ZJRewardedAdLoadListener {
    void onAdLoaded(Object ad);

    void onError(int code, String msg);
}
