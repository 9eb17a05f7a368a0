package com.zj.zjsdkplug.internal.platforminit;

import android.content.Context;
import com.windmill.sdk.WindMillAd;
import com.zj.zjsdkplug.internal.sdk.SdkConfig;

/**
 * Starts the Windmill SDK (platform 16).
 */
public class Platform16Init {

    public static void init(String appId) {
        Context context = SdkConfig.getInstance().getContext();
        // Uses the context kept in SdkConfig.
        WindMillAd.init(context, appId);
    }
}
