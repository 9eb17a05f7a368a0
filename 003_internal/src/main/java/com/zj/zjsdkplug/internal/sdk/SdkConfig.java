package com.zj.zjsdkplug.internal.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.zj.zjsdk.ZjSdk;
import com.zj.zjsdkplug.internal.util.ZjLogger;

import java.lang.ref.WeakReference;
import java.util.UUID;

/**
 * The plug-in's start-up state: the host's application context, the app id and user id the host set,
 * the session id of this run, the activity on top, and the host's init listener, told once whether the
 * configuration came up. One shared instance, also reached through the holder classes.
 */
public class SdkConfig {

    /**
     * Built eagerly, so every holder and companion below returns this same object.
     */
    private static final SdkConfig INSTANCE = new SdkConfig();

    private Context context;
    private String appId;
    /**
     * Never null: setUserId maps null to empty, so reports can use it as is.
     */
    private String userId = "";
    /**
     * Made once with the single instance, so it stays the same for the whole run.
     */
    private final String sessionId = UUID.randomUUID().toString();
    private boolean debug;
    private boolean forceHttps;
    private boolean reportEnabled = true;
    private ZjSdk.ZjSdkInitListener initListener;
    private boolean initAnswered;
    /**
     * Starts as an empty reference, so getTopActivity returns null rather than throwing before any
     * activity resumes.
     */
    private WeakReference<Activity> topActivity = new WeakReference<>(null);

    public static SdkConfig getInstance() {
        return INSTANCE;
    }

    /** Keeps the host's context and app id and starts tracking the activity on top. */
    public synchronized void init(Context ctx, String appId, ZjSdk.ZjSdkInitListener listener) {
        // Only the application context is kept, so no activity is held here. ctx must not be null.
        this.context = ctx.getApplicationContext();
        this.appId = appId;
        this.initListener = listener;
        // Reset so a repeated init gets its own success or failure answer.
        this.initAnswered = false;
        // Top-activity tracking only starts when the application context is an Application.
        // Otherwise getTopActivity stays null.
        if (context instanceof Application) {
            ((Application) context).registerActivityLifecycleCallbacks(new TopActivityTracker());
        }
    }

    public synchronized Context getContext() {
        return context;
    }

    /** The application context, for code that asks for the app config. */
    public Context getConfig() {
        return getContext();
    }

    public synchronized String getAppId() {
        return appId;
    }

    public synchronized String getUserId() {
        return userId;
    }

    public synchronized void setUserId(String userId) {
        this.userId = userId == null ? "" : userId;
    }

    /** The user id reports carry; reports without a user go out with an empty one. */
    public String getReportSetting() {
        return reportEnabled ? getUserId() : "";
    }

    public String getSessionId() {
        return sessionId;
    }

    public synchronized boolean isDebug() {
        return debug;
    }

    public synchronized void setDebug(boolean debug) {
        this.debug = debug;
    }

    public synchronized boolean isForceHttps() {
        return forceHttps;
    }

    public synchronized void setForceHttps(boolean forceHttps) {
        this.forceHttps = forceHttps;
    }

    /**
     * Not synchronized. The tracker replaces the reference on the main thread. This returns null
     * before any resume and after the top activity is destroyed.
     */
    public Activity getTopActivity() {
        return topActivity.get();
    }

    /** Tells the host once that the configuration is in place. */
    public void refresh() {
        ZjSdk.ZjSdkInitListener listener;
        // The flag is checked and set under the lock, but the listener is called outside it. Only
        // the first of refresh and onInitError answers, and a listener calling back here cannot
        // deadlock.
        synchronized (this) {
            if (initAnswered) {
                return;
            }
            initAnswered = true;
            listener = initListener;
        }
        ZjLogger.logInfo("init", "config ready for " + appId);
        if (listener != null) {
            listener.initSuccess();
        }
    }

    /** Tells the host once that the configuration could not be had. */
    public void onInitError(int code, String message) {
        ZjSdk.ZjSdkInitListener listener;
        synchronized (this) {
            if (initAnswered) {
                return;
            }
            initAnswered = true;
            listener = initListener;
        }
        // Reported before the host hears of the failure. A failure after the first answer is
        // neither reported nor passed on.
        reportError(code, message);
        if (listener != null) {
            listener.initFail(code, message);
        }
    }

    /**
     * Unlike onInitError, this sends every time it is called. A null or empty message goes out as
     * an empty string.
     */
    public void reportError(int code, String message) {
        ZjLogger.logError("init", code + ":" + message);
        java.util.HashMap<String, Object> map = new java.util.HashMap<>();
        map.put("appid", getAppId());
        map.put("code", code);
        map.put("message", TextUtils.isEmpty(message) ? "" : message);
        com.zj.zjsdkplug.internal.request.AdRequester.getInstance().sendReport(map);
    }

    /** The shared instance under the names callers use for it. */
    public static final class AppConfigHolder {
        /**
         * Another name for INSTANCE; every holder and companion returns the same object.
         */
        public static final Companion Companion = new Companion();

        public static SdkConfig getInstance() {
            return INSTANCE;
        }

        public static SdkConfig get() {
            return INSTANCE;
        }

        public static final class Companion {
            public SdkConfig getInstance() {
                return INSTANCE;
            }
        }
    }

    public static final class InstanceHolder {
        public static SdkConfig getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Same shared INSTANCE, reachable as SdkConfig.Companion.getInstance().
     */
    public static final Companion Companion = new Companion();

    public static final class Companion {
        public SdkConfig getInstance() {
            return INSTANCE;
        }
    }

    final class TopActivityTracker implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Replaced on every resume, so it names the most recently resumed activity, held
            // weakly.
            topActivity = new WeakReference<>(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Cleared only if the destroyed activity is the one held. Destroying an activity below
            // the top keeps the top.
            if (topActivity.get() == activity) {
                topActivity = new WeakReference<>(null);
            }
        }
    }
}
