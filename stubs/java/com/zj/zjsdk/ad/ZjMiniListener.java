// Stand-in for a ZJ ad SDK host listener (com.zj.zjsdk.ad.ZjMiniListener).
package com.zj.zjsdk.ad;

public interface ZjMiniListener {
    void onZjAdError(ZjAdError error);
}
