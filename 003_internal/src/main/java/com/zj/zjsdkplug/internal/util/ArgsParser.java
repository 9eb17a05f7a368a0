package com.zj.zjsdkplug.internal.util;

import android.util.Pair;

import java.lang.reflect.Method;

/**
 * Reads the error code and message out of the arguments of a failure callback reached by
 * reflection: the first argument that has getErrorCode() gives the code, and its getMessage() or
 * getErrorMsg() the message; (-1, "") when there is none.
 */
public class ArgsParser {

    public static Pair<Integer, String> parse(Object[] args) {
        if (args != null) {
            for (Object arg : args) {
                if (arg == null) {
                    continue;
                }
                try {
                    Method code = arg.getClass().getMethod("getErrorCode");
                    int errorCode = ((Number) code.invoke(arg)).intValue();
                    return new Pair<>(errorCode, message(arg));
                } catch (Throwable ignore) {
                    // not the error argument
                }
            }
        }
        return new Pair<>(-1, "");
    }

    private static String message(Object error) {
        for (String name : new String[]{"getMessage", "getErrorMsg"}) {
            try {
                Object msg = error.getClass().getMethod(name).invoke(error);
                return msg == null ? "" : String.valueOf(msg);
            } catch (Throwable ignore) {
                // try the next name
            }
        }
        return "";
    }
}
