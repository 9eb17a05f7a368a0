// Stand-in for the Ym ad SDK entry (com.hzcj.views.YmConfig): init keeps the app id; the load manager is there once inited.
package com.hzcj.views;

import android.content.Context;
import android.text.TextUtils;

import com.hzcj.YmLoadManager;

public class YmConfig {
    private static YmLoadManager loadManager;

    public static synchronized void init(Context context, String appId) {
        if (!TextUtils.isEmpty(appId) && loadManager == null) {
            loadManager = new YmLoadManager();
        }
    }

    /** The loader, or null before init. */
    public static synchronized YmLoadManager getLoadManager() {
        return loadManager;
    }

    public static String getSDKVersion() {
        return "7.0-standin";
    }
}
