package com.fenretix.sdk.wepay.utlis;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state checks.
 */
public final class NetUtils {

    private NetUtils() {
    }

    /**
     * True when the device has a connected (or connecting) network.
     */
    public static boolean isNetworkAvailable(Context context) {
        // A null context answers false instead of throwing.
        if (context == null) return false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A network that is only connecting already counts as available.
        return info != null && info.isConnectedOrConnecting();
    }
}
