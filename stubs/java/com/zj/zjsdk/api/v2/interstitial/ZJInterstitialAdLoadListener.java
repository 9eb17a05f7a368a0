// Stand-in for a ZJ ad SDK host v2 listener (com.zj.zjsdk.api.v2.interstitial.ZJInterstitialAdLoadListener).
package com.zj.zjsdk.api.v2.interstitial;

public interface ZJInterstitialAdLoadListener {
    void onAdLoaded(Object ad);

    void onError(int code, String msg);
}
