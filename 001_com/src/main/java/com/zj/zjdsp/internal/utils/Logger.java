package com.zj.zjdsp.internal.utils;

import android.util.Log;

import com.zj.zjdsp.ZjDspSdk;

/**
 * The SDK's log; debug lines only in debug mode.
 */
public class Logger {

    public static void debug(String tag, String msg) {
        if (ZjDspSdk.isDebug()) {
            Log.d(tag, msg);
        }
    }

    /**
     * Errors are logged even when debug mode is off.
     */
    public static void error(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
