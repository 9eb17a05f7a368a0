package com.fenretix.sdk.wepay.utlis;

import android.util.Log;

import com.fenretix.sdk.wepay.WbxSdkConstants;

/**
 * Developer log: written only while the SDK is in debug mode ({@code WalletPay.setDebug(true)}).
 */
public final class DebugLogUtils {

    private static final String TAG = "WBX-DEBUG";

    private DebugLogUtils() {
    }

    /**
     * The flag is read on every call, so switching debug mode at run time takes effect from the
     * next line.
     */
    private static boolean on() {
        return WbxSdkConstants.GlobalConfig.isDebug();
    }

    public static void d(String msg) {
        // Uses the default tag and no throwable.
        d(TAG, msg, null);
    }

    public static void d(String tag, String msg, Throwable tr) {
        // String.valueOf writes a null message as "null" rather than handing null to Log.
        if (on()) Log.d(tag, String.valueOf(msg), tr);
    }

    public static void i(String msg) {
        i(TAG, msg, null);
    }

    public static void i(String tag, String msg, Throwable tr) {
        if (on()) Log.i(tag, String.valueOf(msg), tr);
    }

    public static void w(String msg) {
        w(TAG, msg, null);
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (on()) Log.w(tag, String.valueOf(msg), tr);
    }

    public static void e(String msg) {
        e(TAG, msg, null);
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (on()) Log.e(tag, String.valueOf(msg), tr);
    }
}
