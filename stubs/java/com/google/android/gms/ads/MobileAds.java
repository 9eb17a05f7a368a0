// Stand-in for the Google Mobile Ads (AdMob) SDK entry (com.google.android.gms.ads.MobileAds), used for its version.
package com.google.android.gms.ads;

public class MobileAds {
    public static String getVersion() {
        return "22.0-standin";
    }
}
