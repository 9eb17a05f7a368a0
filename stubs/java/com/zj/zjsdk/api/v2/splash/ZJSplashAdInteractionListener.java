// Stand-in for a ZJ ad SDK host v2 listener (com.zj.zjsdk.api.v2.splash.ZJSplashAdInteractionListener).
package com.zj.zjsdk.api.v2.splash;

public interface ZJSplashAdInteractionListener {
    void onSplashAdShow();

    void onSplashAdShowError(int code, String msg);

    void onSplashAdClick();

    void onSplashAdClose();
}
