// Stand-in for the Ym ad SDK interstitial (com.hzcj.YmInterstitialAd): the SDK's build under this package; it works as
// com.fenneLin.YmInterstitialAd (a show reports shown and closed) and takes its listener type.
package com.hzcj;

public class YmInterstitialAd extends com.fenneLin.YmInterstitialAd {
    YmInterstitialAd(String posId) {
        super(posId);
    }
}
