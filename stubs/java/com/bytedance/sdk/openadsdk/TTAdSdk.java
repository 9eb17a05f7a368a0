// Stand-in for the Pangle (CSJ) ad SDK entry (com.bytedance.sdk.openadsdk.TTAdSdk): hands out the one ad manager.
package com.bytedance.sdk.openadsdk;

public class TTAdSdk {
    private static String appId;

    public static synchronized void init(android.content.Context context, String appId) {
        TTAdSdk.appId = appId;
    }

    public static synchronized String getAppId() {
        return appId;
    }

    private static final TTAdManager MANAGER = new TTAdManager();

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
