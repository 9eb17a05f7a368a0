// Stand-in for the Mintegral ad SDK entry (com.mbridge.msdk.out.MBridgeSDKFactory): keeps the app id it was started with.
package com.mbridge.msdk.out;

import android.content.Context;

public class MBridgeSDKFactory {
    private static String appId;

    public static synchronized void init(Context context, String appId, String appKey) {
        MBridgeSDKFactory.appId = appId;
    }

    public static synchronized String getAppId() {
        return appId;
    }
}
