// TODO
package com.zj.zjsdkplug.internal.adcore;
import com.zj.zjsdk.ad.ZjNativeAd;

import java.util.List;

public interface LoadedAdProvider {

    List<ZjNativeAd> getLoadedAds();
}
