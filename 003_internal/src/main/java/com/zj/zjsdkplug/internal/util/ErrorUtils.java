package com.zj.zjsdkplug.internal.util;

/**
 * Error text as the app's listener receives it.
 */
public class ErrorUtils {

    /**
     * The message without surrounding blanks; "" for null.
     */
    public static String getErrorMessage(String message) {
        return message == null ? "" : message.trim();
    }
}
