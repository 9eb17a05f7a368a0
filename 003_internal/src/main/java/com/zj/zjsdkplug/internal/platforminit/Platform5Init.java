package com.zj.zjsdkplug.internal.platforminit;

import android.content.Context;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.zj.zjsdkplug.internal.sdk.SdkConfig;

/**
 * Starts the Mintegral SDK (platform 5).
 */
public class Platform5Init {

    public static void init(String appId, String appKey) {
        Context context = SdkConfig.getInstance().getContext();
        // Both app id and app key are needed here.
        MBridgeSDKFactory.init(context, appId, appKey);
    }
}
