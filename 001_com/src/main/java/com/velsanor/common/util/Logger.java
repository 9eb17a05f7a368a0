package com.velsanor.common.util;

import android.util.Log;

/**
 * 日志输出：统一的 TAG，调试信息与错误分级输出到 logcat
 */
public class Logger {
    /**
     * Used only by the overloads without a tag.
     */
    private static final String TAG = "Talk";

    public static void debug(String msg) {
        // String.valueOf turns a null msg into "null", since Log rejects a null message.
        Log.d(TAG, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    /**
     * Aliases: d goes to debug level, log and info to info level.
     */
    public static void d(String msg) {
        debug(msg);
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void log(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }
}
