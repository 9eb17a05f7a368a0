// Stand-in for a ZJ ad SDK host listener (com.zj.zjsdk.ad.ZjTaskAdListener).
package com.zj.zjsdk.ad;

public interface ZjTaskAdListener {
    void onZjAdLoaded();

    void onZjAdError(ZjAdError error);
}
