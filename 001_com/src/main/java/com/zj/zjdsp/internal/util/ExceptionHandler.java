package com.zj.zjdsp.internal.util;

import com.zj.zjdsp.internal.utils.Logger;

/**
 * Logs a failure the SDK caught so that it does not reach the app.
 */
public class ExceptionHandler {

    public static void handle(Throwable t) {
        // Always logged as an error, regardless of debug mode; nothing is rethrown.
        Logger.error("ZjDsp", "caught", t);
    }
}
