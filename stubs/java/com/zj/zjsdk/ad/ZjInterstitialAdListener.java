// Stand-in for a ZJ ad SDK host listener (com.zj.zjsdk.ad.ZjInterstitialAdListener).
package com.zj.zjsdk.ad;

public interface ZjInterstitialAdListener {
    void onZjAdLoaded();

    void onZjAdShow();

    void onZjAdClicked();

    void onZjAdClosed();

    void onZjAdError(ZjAdError error);
}
