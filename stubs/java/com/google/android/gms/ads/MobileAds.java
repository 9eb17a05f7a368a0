// Stand-in for the Google Mobile Ads (AdMob) SDK entry (com.google.android.gms.ads.MobileAds), used for its version.
package com.google.android.gms.ads;

public class MobileAds {
    private static boolean initialized;

    public static synchronized void initialize(android.content.Context context) {
        initialized = true;
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }

    public static String getVersion() {
        return "22.0-standin";
    }
}
