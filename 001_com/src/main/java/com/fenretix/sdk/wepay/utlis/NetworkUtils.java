package com.fenretix.sdk.wepay.utlis;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Facts about the current network for the network-behaviour log.
 */
public final class NetworkUtils {

    private NetworkUtils() {
    }

    /**
     * "WIFI", "MOBILE", another type name, or "NONE" when nothing is connected.
     */
    public static String getNetworkProviderName(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A network that is only connecting reports NONE here, unlike NetUtils.isNetworkAvailable.
        if (info == null || !info.isConnected()) return "NONE";
        // The platform's type name, such as "WIFI" or "MOBILE".
        return info.getTypeName();
    }

    /**
     * The first non-loopback IPv4 address of this device, or "" when there is none.
     */
    public static String getClientIp(Context context) {
        try {
            // Interfaces and addresses are taken in the order the system lists them, so with
            // several up the result follows that order; IPv6 addresses are passed over.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while listing interfaces ends in "".
            PLogUtil.w("getClientIp", e);
        }
        return "";
    }
}
