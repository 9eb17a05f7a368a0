// Stand-in for a ZJ ad SDK host v2 listener (com.zj.zjsdk.api.v2.splash.ZJSplashAdLoadListener).
package com.zj.zjsdk.api.v2.splash;

public interface ZJSplashAdLoadListener {
    void onAdLoaded(ZJSplashAd ad);

    void onError(int code, String msg);
}
