package com.zj.zjsdkplug.internal.platforminit;

import android.content.Context;
import com.google.android.gms.ads.MobileAds;
import com.zj.zjsdkplug.internal.sdk.SdkConfig;

/**
 * Starts the AdMob SDK (platform 14).
 */
public class Platform14Init {

    public static void init() {
        Context context = SdkConfig.getInstance().getContext();
        // Started without a completion listener, so nothing here waits for it to finish.
        MobileAds.initialize(context);
    }
}
