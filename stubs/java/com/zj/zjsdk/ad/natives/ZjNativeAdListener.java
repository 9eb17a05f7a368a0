// Stand-in for a ZJ ad SDK host listener (com.zj.zjsdk.ad.natives.ZjNativeAdListener).
package com.zj.zjsdk.ad.natives;

import com.zj.zjsdk.ad.ZjAdError;

public interface ZjNativeAdListener {
    void onZjNativeAdLoaded(ZjNativeAdData ad);

    void onZjAdError(ZjAdError error);
}
