// Stand-in for a ZJ ad SDK host listener (com.zj.zjsdk.ad.natives.ZjNativeAdListListener): a native ad
// listener that takes a list of ads at once.
package com.zj.zjsdk.ad.natives;

import java.util.List;

public interface ZjNativeAdListListener extends ZjNativeAdListener {
    void onZjAdLoaded(List<ZjNativeAdData> ads);
}
