// Stand-in for the Windmill (ToBid) ad SDK entry (com.windmill.sdk.WindMillAd): keeps the app id it was started with.
package com.windmill.sdk;

import android.content.Context;

public class WindMillAd {
    private static String appId;

    public static synchronized void init(Context context, String appId) {
        WindMillAd.appId = appId;
    }

    public static synchronized String getAppId() {
        return appId;
    }
}
