package com.netease.nim.uikit.common.util.sys;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

    /** True when the device has a connected network. */
    public static boolean isNetAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Means connected, not proven to reach the internet. A missing context, service or active
        // network gives false.
        return info != null && info.isConnected();
    }
}
