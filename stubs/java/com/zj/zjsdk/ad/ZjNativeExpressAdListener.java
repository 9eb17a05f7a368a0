// Stand-in for a ZJ ad SDK host listener (com.zj.zjsdk.ad.ZjNativeExpressAdListener).
package com.zj.zjsdk.ad;

public interface ZjNativeExpressAdListener {
    void onZjAdLoaded();

    void onZjAdShow();

    void onZjAdClicked();

    void onZjAdClosed();

    void onZjAdError(ZjAdError error);
}
