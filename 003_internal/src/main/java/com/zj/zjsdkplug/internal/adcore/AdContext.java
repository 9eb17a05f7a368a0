// TODO
package com.zj.zjsdkplug.internal.adcore;
import com.zj.zjsdk.ad.natives.ZjNativeAdData;

import java.util.List;

public class AdContext {

    public List<ZjNativeAdData> getAds() {
        return null;
    }

    public List<ZjNativeAdData> d() {
        return null;
    }

    public List<ZjNativeAdData> getAdList() {
        return null;
    }

    public List<ZjNativeAdData> getNativeAds() {
        return null;
    }

    public void loadAd() {
    }
}
