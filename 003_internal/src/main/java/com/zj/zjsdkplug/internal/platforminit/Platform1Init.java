package com.zj.zjsdkplug.internal.platforminit;

import android.content.Context;
import com.kwad.sdk.api.KsAdSDK;
import com.zj.zjsdkplug.internal.sdk.SdkConfig;

/**
 * Starts the Kuaishou SDK (platform 1).
 */
public class Platform1Init {

    public static void init(String appId) {
        Context context = SdkConfig.getInstance().getContext();
        // Only the app id is passed. The context comes from SdkConfig.
        KsAdSDK.init(context, appId);
    }
}
