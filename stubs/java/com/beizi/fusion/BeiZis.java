// Stand-in for the BeiZi ad SDK entry (com.beizi.fusion.BeiZis): init keeps the app id.
package com.beizi.fusion;

import android.content.Context;

public class BeiZis {
    private static String appId;

    public static synchronized void init(Context context, String id) {
        appId = id;
    }

    public static synchronized boolean isInitialized() {
        return appId != null && !appId.isEmpty();
    }
}
