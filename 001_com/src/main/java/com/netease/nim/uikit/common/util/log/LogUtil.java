package com.netease.nim.uikit.common.util.log;

import android.util.Log;

public class LogUtil {

    /**
     * Passes straight to android.util.Log with the same tag and message.
     */
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
