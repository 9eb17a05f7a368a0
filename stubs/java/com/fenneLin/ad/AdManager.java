// Stand-in for the Ym ad SDK registry of live ads (com.fenneLin.ad.AdManager), by ad id.
package com.fenneLin.ad;

import java.util.HashMap;
import java.util.Map;

public class AdManager {
    private static final Map<String, Ad> ADS = new HashMap<>();

    static synchronized void add(Ad ad) {
        ADS.put(ad.getAdInfo().getAdId(), ad);
    }

    public static synchronized Ad getAd(String adId) {
        return ADS.get(adId);
    }
}
