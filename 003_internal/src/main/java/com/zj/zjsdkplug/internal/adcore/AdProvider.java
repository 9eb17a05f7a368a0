// TODO
package com.zj.zjsdkplug.internal.adcore;
import com.zj.zjsdk.ad.ZjContentVideo;

import com.zj.zjsdk.api.v2.splash.ZJSplashAd;

public interface AdProvider {

    ZJSplashAd createAdWrapper();

    boolean isValid();

    void loadAd();

    ZjContentVideo.ContentVideoAd getAd();
}
