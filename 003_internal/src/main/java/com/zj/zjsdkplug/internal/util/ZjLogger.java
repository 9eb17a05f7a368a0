/*
 * Wraps android.util.Log so every entry uses the ZjSdk class name as its tag and carries the
 * caller's tag inside the message as "[tag]:message ". Output is governed by two static switches:
 * logEnabled, set by initLogging, and debugOverride, which initLogging resolves once through
 * resolveDebugFlag. Methods that check "logEnabled || debugOverride == TRUE" print in normal use,
 * methods that require debugOverride to be true print only in debug, and logVerboseRaw prints
 * without any check. Until initLogging runs with a context, debugOverride is null and none of the
 * debug-only methods print.
 */
package com.zj.zjsdkplug.internal.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.Log;

import com.zj.zjsdk.ZjSdk;
import com.zj.zjsdkplug.internal.config.AdConfigManager;
import com.zj.zjsdkplug.internal.storage.SdkSettings;

import java.util.List;

public class ZjLogger {
    /**
     * Null means not resolved yet; every debug-only check treats null as off, and initLogging
     * resolves the flag only while it is still null.
     */
    public static Boolean debugOverride;

    /**
     * Starts true, so error, warning and info calls print even before initLogging runs.
     */
    public static boolean logEnabled = true;

    public static final boolean FORCE_LOG = false;


    @SuppressLint({"WrongConstant", "QueryPermissionsNeeded"})
    public static boolean resolveDebugFlag(Context ctx) {
        // With a stored environment of 0 the flag is worked out below and passed to
        // setEnvironment; 1 returns true at once; any other value returns false with no check.
        int env = SdkSettings.InstanceHolder.getInstance().getEnvironment();
        boolean isDebug=false;
        if(env==0) {
            if (AdConfigManager.getInstance().getConfig().isDebugEnabled()) {
                boolean resolved;
                // 查找调试辅助应用，以其应用名的 MD5 判定是否开启调试
                Intent intent = new Intent();
                intent.setAction("com.zj.zjsdk.debug.provider");
                intent.addCategory("com.zj.zjsdk.debug.provider_category");
                PackageManager pkgMgr = ctx.getPackageManager();
                // Looks for an installed activity that answers the action and category above, and
                // examines only the first match.
                List<ResolveInfo> resolveInfoList = pkgMgr.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                if (resolveInfoList.size() > 0) {
                    ResolveInfo resolveInfo = resolveInfoList.get(0);
                    if (resolveInfo != null) {
                        try {
                            // The label of the matching app is hashed with MD5 and compared with
                            // the fixed hash; any failure while loading the label counts as no
                            // match.
                            String appName = resolveInfo.activityInfo.applicationInfo.loadLabel(ctx.getPackageManager()).toString();
                            String signature = "0149ebcc4d5bfebd0bedbff07d9727cd";
                            String appNameSign = StringUtils.md5(appName);
                            resolved = signature.equals(appNameSign);
                        } catch (Throwable e) {
                            resolved = false;
                        }
                    } else {
                        resolved = false;
                    }
                } else {
                    resolved = false;
                }
                isDebug = resolved;
            } else isDebug = false;
            SdkSettings.InstanceHolder.getInstance().setEnvironment(isDebug);
        }
        else if(env==1) {
            isDebug=true;
        }
        return isDebug;

    }

    public static String getTag() {
        return ZjSdk.class.getSimpleName();
    }

    public static String getEmptyTag() {
        return "";
    }

    public static String formatMessage(String tag, String message) {
        // For example, tag "Net" and message "timeout" give "[Net]:timeout ", with a trailing
        // space.
        return "[" + tag + "]:" + message + " ";
    }

    public static void logError(String tag, String message) {
        logErrorGated(getTag(), formatMessage(tag,message));
    }

    public static void logErrorWithStack(String tag, String message, final Throwable throwable) {
        logErrorGated(getTag(), formatMessage(tag,message + "\n" + Log.getStackTraceString(throwable)));
    }

    public static void logInfo(String tag, String message) {
        logInfoChecked(getTag(), formatMessage(tag,message));
    }

    public static void logInfoGated(String tag, String message) {
        logInfoDebugOnly(getTag(), formatMessage(tag,message));
    }

    public static void logVerbose(String tag, String message) {
        logVerboseRaw(getTag(), formatMessage(tag,message));
    }

    public static void logVerboseGated(String tag, String message) {
        logVerboseDebugOnly(getTag(), formatMessage(tag,message));
    }

    public static void logVerboseMessage(String message) {
        logVerboseRaw(getTag(), message);
    }

    public static void logWarn(String tag, String message) {
        logWarnRaw(getTag(), formatMessage(tag,message));
    }

    public static void logWarnGated(String tag, String message) {
        logWarnDebugOnly(getTag(), formatMessage(tag,message));
    }

    public static void logWarnGatedWithStack(String tag, String message, final Throwable throwable) {
        logWarnDebugOnly(getTag(), formatMessage(tag,message + "\n" + Log.getStackTraceString(throwable)));
    }

    public static void logWarnGatedStackOnly(String tag, final Throwable throwable) {
        logWarnDebugOnly(getTag(), formatMessage(tag, Log.getStackTraceString(throwable)));
    }

    public static void logWarnWithStack(String tag, String message, final Throwable throwable) {
        logWarnRaw(getTag(), formatMessage(tag,message + "\n" + Log.getStackTraceString(throwable)));
    }

    public static void throwIfDebug(final Throwable throwable) {
        //debugOverride 为 null 的情况下不执行
        if (throwable != null) {
            printStackIfDebug(throwable);
        }
        // Throws whenever debug is on, even for a null throwable; with debug off or unresolved,
        // the method only returns.
        if (debugOverride != null && debugOverride) {
            throw new RuntimeException(throwable);
        }
    }

    public static boolean initLogging(Context ctx, boolean enable) {
        ZjLogger.logEnabled = enable;
        // Returns false when this call resolved the debug flag, and true when it was already
        // resolved or ctx is null; logEnabled is updated in both cases.
        if (debugOverride == null && ctx != null) {
            ZjLogger.debugOverride = resolveDebugFlag(ctx);
            return false;
        }
        return true;
    }

    public static void logVerboseRaw(String tag, String message) {
        // Not gated: this prints even when logEnabled is false and debug is off.
        Log.v(tag, message);
    }

    public static void logVerboseDebugOnly(String tag, String message) {
        if (debugOverride != null && debugOverride) {
            Log.v(tag, message);
        }
    }

    public static void logWarnRaw(String tag, String message) {
        if (logEnabled || debugOverride == Boolean.TRUE) {
            Log.w(tag, message);
        }
    }

    public static void logWarnDebugOnly(String tag, String message) {
        if (debugOverride != null && debugOverride) {
            Log.w(tag, message);
        }
    }

    public static void logInfoChecked(String tag, String message) {
        if (logEnabled || debugOverride == Boolean.TRUE) {
            Log.i(tag, message);
        }
    }

    public static void logInfoDebugOnly(String tag, String message) {
        if (debugOverride != null && debugOverride) {
            Log.i(tag, message);
        }
    }

    public static void logErrorGated(String tag, String message) {
        if (logEnabled || debugOverride == Boolean.TRUE) {
            Log.e(tag, message);
        }
    }

    public static void logDebugGated(String tag, String message) {
        if (debugOverride != null && debugOverride) {
            Log.d(tag, message);
        }
    }

    public static void logDebug(String tag, String message) {
        printLongMessage(getTag(), formatMessage(tag,message));
    }


    public static void printStackIfDebug(Throwable throwable) {
        if (debugOverride != null && debugOverride && throwable != null) {
            throwable.printStackTrace();
        }
    }

    public static void printLongMessage(String tag, String message) {
        // Splits the message into 4000-character pieces by recursion, e.g. 9000 characters log as
        // 4000, 4000 and 1000; each piece goes through logDebugGated, so nothing prints unless
        // debug is on.
        if (message.length() > 4000) {
            logDebugGated(tag, message.substring(0, 4000));
            printLongMessage(tag, message.substring(4000));
        } else {
            logDebugGated(tag, message);
        }
    }

    public static void logNonSdkException(Throwable throwable) {
        // SdkException instances are skipped; other throwables print their stack only in debug.
        if (throwable != null && !(throwable instanceof SdkException)) {
            printStackIfDebug(throwable);
        }
    }

    /**
     * 将异常转换为可读字符串
     *
     * @param throwable 要转换的异常
     * @return 异常的字符串描述
     */
    public static String describeThrowable(Throwable throwable) {
        // Produces "Type: message", or only the simple class name when the localized message is
        // null; a null throwable throws NullPointerException here.
        String type = throwable.getClass().getSimpleName();
        String message = throwable.getLocalizedMessage();

        if (message != null) {
            type += ": " + message;
        }
        return type;
    }
}
