// Stand-in for the GDT (Tencent) ad SDK entry (com.qq.e.comm.managers.GDTAdSdk): keeps the app id it was started with.
package com.qq.e.comm.managers;

import android.content.Context;

public class GDTAdSdk {
    private static String appId;

    public static synchronized void init(Context context, String appId) {
        GDTAdSdk.appId = appId;
    }

    public static synchronized String getAppId() {
        return appId;
    }
}
