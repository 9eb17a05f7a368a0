// Stand-in for a ZJ ad SDK host listener (com.zj.zjsdk.ad.ZjNativeExpressAdListListener).
package com.zj.zjsdk.ad;

import java.util.List;

public interface ZjNativeExpressAdListListener {
    void onZjAdLoaded(List<ZjNativeAd> ads);

    void onZjAdError(ZjAdError error);
}
