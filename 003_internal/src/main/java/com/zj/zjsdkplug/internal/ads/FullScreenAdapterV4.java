package com.zj.zjsdkplug.internal.ads;

import android.app.Activity;

import com.zj.zjsdkplug.internal.adcallback.AdCallback;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.loader.AdLoader;

/**
 * Sigmob (current SDK) full-screen video: the SDK's new interstitial, as for the interstitial.
 */
public class FullScreenAdapterV4 extends InterstitialAdAdapter2 {

    /**
     * Adds nothing: loading, showing and callbacks all come from InterstitialAdAdapter2.
     */
    public FullScreenAdapterV4(Activity activity, AdLoader loader, AdCallback listener, String posId, ItemConfig itemConfig) {
        super(activity, loader, listener, posId, itemConfig);
    }
}
