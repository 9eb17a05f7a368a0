// Stand-in for the Windmill (ToBid) ad SDK splash "eye" (small window) ad (com.windmill.sdk.splash.IWMSplashEyeAd).
package com.windmill.sdk.splash;

public interface IWMSplashEyeAd {
    void destroy();
}
