/*
 * Static, switchable logging helpers. Each level method returns at once unless enabled is true.
 * Otherwise it passes its tag and arguments to joinArgs, which joins them into one string with "|"
 * between them. Overloads without a tag use TAG, and throwables are routed through logError.
 */
package sdk.util;

import android.util.Log;
import sdk.core.SdkComponent;

/**
 * 内部日志开关通过 setEnabled() 方法开启或关闭
 */

public class PassportLogger implements SdkComponent {
    public static final String TAG = "PASSPORT";


    private PassportLogger() {
    }

    /**
     * Public and static, false by default; it can be set directly or through setEnabled.
     */
    public static boolean enabled = false;

    public static void logDebug(Object... obj) {
        logDebug(TAG, obj);
    }

    public static void logDebug(String tag, Object... obj) {
        if (!enabled) {
            return;
        }
        joinArgs(tag, obj);
    }

    public static void logInfo(Object... obj) {
        logInfo(TAG, obj);
    }

    public static void logInfo(String tag, Object... obj) {
        if (!enabled) {
            return;
        }
        joinArgs(tag, obj);
    }

    public static void logWarn(Object... obj) {
        logWarn(TAG, obj);
    }

    public static void logWarn(String tag, Object... obj) {
        if (!enabled) {
            return;
        }
        joinArgs(tag, obj);

    }

    public static void logError(String tag, Object... obj) {
        if (!enabled) {
            return;
        }
        joinArgs(tag, obj);
    }

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static void logException(Throwable t) {
        // This goes through logError, so exception logging is also silent while disabled.
        logThrowable(PassportLogger.TAG, t);
    }

    public static void logThrowable(String tag, Throwable t) {
        logError(tag, t);
    }

    private static String joinArgs(String tag, Object[] args) {
        try {
            // Null or empty arguments give an empty string.
            if (args == null || args.length == 0) {
                return "";
            }

            StringBuffer stringBuffer = new StringBuffer();
            int i = 0;
            for (Object arg : args) {
                if (arg == null) {
                    // A null argument is skipped, but the counter still advances, so the next
                    // argument gets a separator: (null, "a") gives "|a".
                    ++i;
                    continue;
                }
                if (i != 0) {
                    stringBuffer.append("|");
                }
                try {
                    if (arg instanceof Throwable) {
                        // Throwables are rendered as their full stack trace, not just their
                        // message.
                        stringBuffer.append(Log.getStackTraceString((Throwable) arg));
                    } else {
                        stringBuffer.append(arg.toString());
                    }
                } catch (Exception e) {
                }
                ++i;
            }

            return stringBuffer.toString();
        } catch (Throwable t) {
            String msg = "converArrayToString t: " + t.toString();
        }

        return "converArrayToString null";
    }

}
