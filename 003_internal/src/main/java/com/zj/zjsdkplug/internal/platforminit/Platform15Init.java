package com.zj.zjsdkplug.internal.platforminit;

import android.content.Context;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.zj.zjsdkplug.internal.sdk.SdkConfig;

/**
 * Starts the Pangle (CSJ) SDK for template ads (platform 15).
 */
public class Platform15Init {

    public static void init(String appId, boolean init) {
        Context context = SdkConfig.getInstance().getContext();
        // The same TTAdSdk call as platform 3. The init flag does not change it.
        TTAdSdk.init(context, appId);
    }
}
