package com.fenretix.sdk.wepay.utlis;

import android.util.Log;

/**
 * The SDK's product log: warnings and errors always go to logcat under one tag.
 */
public final class PLogUtil {

    private static final String TAG = "WBX-SDK";

    private PLogUtil() {
    }

    public static void i(String msg) {
        // Unlike DebugLogUtils and LogUtil, these lines are written whatever the debug setting.
        Log.i(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void w(String msg, Throwable tr) {
        Log.w(TAG, String.valueOf(msg), tr);
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String msg, Throwable tr) {
        Log.e(TAG, String.valueOf(msg), tr);
    }

    /**
     * Verbose line with an attached object, written only in debug mode.
     */
    public static void vv(String msg, Object attached) {
        if (com.fenretix.sdk.wepay.WbxSdkConstants.GlobalConfig.isDebug()) {
            // Plain concatenation, so a null attached object appears as "null".
            Log.v(TAG, msg + attached);
        }
    }
}
