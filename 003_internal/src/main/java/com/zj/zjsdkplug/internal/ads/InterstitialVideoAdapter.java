package com.zj.zjsdkplug.internal.ads;

import android.app.Activity;

import com.zj.zjsdkplug.internal.adcallback.AdCallback;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.loader.AdLoader;

/**
 * Baidu interstitial of the interstitial slot (interstitial_type 0): the SDK's express
 * interstitial.
 */
public class InterstitialVideoAdapter extends BaiduInterstitialAd {

    /**
     * All loading and showing come from BaiduInterstitialAd; this class only binds that behaviour
     * to interstitial_type 0.
     */
    public InterstitialVideoAdapter(Activity activity, AdLoader loader, AdCallback listener, String posId, ItemConfig itemConfig) {
        super(activity, loader, listener, posId, itemConfig);
    }
}
