// Stand-in for the Sigmob ad SDK entry (com.sigmob.windad.WindAds), used for its version.
package com.sigmob.windad;

public class WindAds {
    private static String appId;

    public static synchronized void init(android.content.Context context, String appId, String appKey) {
        WindAds.appId = appId;
    }

    public static synchronized String getAppId() {
        return appId;
    }

    /**
     * Fixed string, not the real SDK's version number.
     */
    public static String getVersion() {
        return "4.9-standin";
    }
}
