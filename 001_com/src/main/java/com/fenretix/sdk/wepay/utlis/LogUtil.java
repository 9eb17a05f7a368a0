package com.fenretix.sdk.wepay.utlis;

import android.util.Log;

import com.fenretix.sdk.wepay.WbxSdkConstants;

/**
 * The tracker's log, written only in debug mode.
 */
public final class LogUtil {

    private static final String TAG = "WBX-TRACK";

    private LogUtil() {
    }

    public static void d(String msg) {
        // Nothing is written unless debug mode is on, and a null message is logged as "null".
        if (WbxSdkConstants.GlobalConfig.isDebug()) Log.d(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        if (WbxSdkConstants.GlobalConfig.isDebug()) Log.w(TAG, String.valueOf(msg));
    }
}
