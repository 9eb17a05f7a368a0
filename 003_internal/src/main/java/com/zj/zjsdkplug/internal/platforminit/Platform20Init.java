package com.zj.zjsdkplug.internal.platforminit;

import android.content.Context;
import com.bytedance.sdk.openadsdk.api.init.PAGConfig;
import com.bytedance.sdk.openadsdk.api.init.PAGSdk;
import com.zj.zjsdkplug.internal.sdk.SdkConfig;

/**
 * Starts the PAG SDK (platform 20).
 */
public class Platform20Init {

    public static void init(String appId) {
        Context context = SdkConfig.getInstance().getContext();
        // The null third argument means no init callback, so success or failure is not observed
        // here.
        PAGSdk.init(context, new PAGConfig.Builder().appId(appId).build(), null);
    }
}
