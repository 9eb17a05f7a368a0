// Stand-in for a ZJ ad SDK host listener (com.zj.zjsdk.ad.ZjAdListener).
package com.zj.zjsdk.ad;

public interface ZjAdListener {
    void onZjAdLoaded();

    void onZjAdShow();

    void onZjAdClicked();

    void onZjAdError(ZjAdError error);
}
