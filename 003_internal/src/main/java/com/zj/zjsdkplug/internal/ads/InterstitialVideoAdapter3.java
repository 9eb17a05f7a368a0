package com.zj.zjsdkplug.internal.ads;

import android.app.Activity;

import com.zj.zjsdkplug.internal.adcallback.AdCallback;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.loader.AdLoader;

/**
 * Baidu rewarded interstitial (interstitial_type 3): the SDK's reward video, as for type 2.
 */
public class InterstitialVideoAdapter3 extends InterstitialVideoAdapter2 {

    /**
     * The same reward video flow as type 2; only the interstitial type it is chosen for differs.
     */
    public InterstitialVideoAdapter3(Activity activity, AdLoader loader, AdCallback listener, String posId, ItemConfig itemConfig) {
        super(activity, loader, listener, posId, itemConfig);
    }
}
