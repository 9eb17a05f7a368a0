// Stand-in for the Ym ad SDK log helper (com.fenneLin.utils.LogUtil).
package com.fenneLin.utils;

import android.util.Log;

public class LogUtil {
    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
