// Stand-in for a ZJ ad SDK host listener (com.zj.zjsdk.ad.natives.ZjNativeAdEventListener).
package com.zj.zjsdk.ad.natives;

import com.zj.zjsdk.ad.ZjAdError;

public interface ZjNativeAdEventListener {
    void onZjAdShown();

    void onZjAdClicked();

    void onZjAdError(ZjAdError error);
}
