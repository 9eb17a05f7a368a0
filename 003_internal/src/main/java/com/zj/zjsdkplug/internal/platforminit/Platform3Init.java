package com.zj.zjsdkplug.internal.platforminit;

import android.content.Context;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.zj.zjsdkplug.internal.sdk.SdkConfig;

/**
 * Starts the Pangle (CSJ) SDK (platform 3); a mediation app id starts it the same way.
 */
public class Platform3Init {

    public static void init(String appId, boolean isMediation) {
        Context context = SdkConfig.getInstance().getContext();
        // isMediation is not read, so both kinds of app id take this same call.
        TTAdSdk.init(context, appId);
    }
}
