package com.zj.zjdsp.internal.utils;

/**
 * Logs a failure the SDK's pages caught.
 */
public class ExceptionLogger {

    public static void log(Throwable t) {
        // Always logged as an error, regardless of debug mode; nothing is rethrown.
        Logger.error("ZjDsp", "caught", t);
    }
}
