package com.zj.zjsdkplug.internal.platforminit;

import android.content.Context;
import com.baidu.mobads.sdk.api.BDAdConfig;
import com.zj.zjsdkplug.internal.sdk.SdkConfig;

/**
 * Starts the Baidu SDK (platform 4).
 */
public class Platform4Init {

    public static void init(String appId) {
        Context context = SdkConfig.getInstance().getContext();
        // The config is built with the SdkConfig context and then started.
        new BDAdConfig.Builder().setAppsid(appId).build(context).init();
    }
}
