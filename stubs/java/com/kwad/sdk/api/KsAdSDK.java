// Stand-in for the Kuaishou ad SDK entry (com.kwad.sdk.api.KsAdSDK): hands out the one load manager.
package com.kwad.sdk.api;

public class KsAdSDK {
    private static String appId;

    public static synchronized void init(android.content.Context context, String appId) {
        KsAdSDK.appId = appId;
    }

    public static synchronized String getAppId() {
        return appId;
    }

    private static final KsLoadManager LOAD_MANAGER = new KsLoadManager();

    public static KsLoadManager getLoadManager() {
        return LOAD_MANAGER;
    }
}
