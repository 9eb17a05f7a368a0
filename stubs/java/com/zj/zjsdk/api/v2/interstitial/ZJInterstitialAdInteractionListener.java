// Stand-in for a ZJ ad SDK host v2 listener (com.zj.zjsdk.api.v2.interstitial.ZJInterstitialAdInteractionListener).
package com.zj.zjsdk.api.v2.interstitial;

public interface ZJInterstitialAdInteractionListener {
    void onInterstitialAdShow();

    void onInterstitialAdShowError(int code, String msg);

    void onInterstitialAdClick();

    void onInterstitialAdClose();
}
