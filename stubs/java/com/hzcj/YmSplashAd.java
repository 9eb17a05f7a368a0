// Stand-in for the Ym ad SDK splash ad (com.hzcj.YmSplashAd): the SDK's build under this package; it works as com.fenneLin.YmSplashAd
// (show puts a plain placeholder into the container, then reports shown and closed) and takes its listener type.
package com.hzcj;

public class YmSplashAd extends com.fenneLin.YmSplashAd {
    YmSplashAd(String posId) {
        super(posId);
    }
}
