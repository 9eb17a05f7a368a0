// Stand-in for a ZJ ad SDK host listener (com.zj.zjsdk.ad.ZjBannerAdListener).
package com.zj.zjsdk.ad;

public interface ZjBannerAdListener {
    void onZjAdLoaded();

    void onZjAdShow();

    void onZjAdClosed();

    void onZjAdClicked();

    void onZjAdError(ZjAdError error);
}
