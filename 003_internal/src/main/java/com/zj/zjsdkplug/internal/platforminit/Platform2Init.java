package com.zj.zjsdkplug.internal.platforminit;

import android.content.Context;
import com.qq.e.comm.managers.GDTAdSdk;
import com.zj.zjsdkplug.internal.sdk.SdkConfig;

/**
 * Starts the GDT SDK (platform 2).
 */
public class Platform2Init {

    public static void init(String appId) {
        Context context = SdkConfig.getInstance().getContext();
        // Only the app id is passed. The context comes from SdkConfig.
        GDTAdSdk.init(context, appId);
    }
}
