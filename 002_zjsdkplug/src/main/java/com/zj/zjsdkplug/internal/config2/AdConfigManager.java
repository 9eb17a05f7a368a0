/*
 * Holds the plug-in's process-wide configuration in one lazily created instance and runs its
 * startup sequence. init stores the application context, app id and listener, then starts logging,
 * core config, version collection and settings, and finally statistics, in that order. Privacy
 * values are not kept here but forwarded to ConfigManager, while debug, HTTPS-only and user id
 * live in fields. Success is reported only when markInitialized is called, and that same call is
 * what turns later init calls into no-ops.
 */
package com.zj.zjsdkplug.internal.config2;

import android.content.Context;
import android.util.Log;

import com.zj.zjsdk.ZjSdk;
import com.zj.zjsdkplug.internal.core.SdkConfigManager;
import com.zj.zjsdkplug.internal.log.Logger;
import com.zj.zjsdkplug.internal.log.StringUtils;
import com.zj.zjsdkplug.internal.settings.ConfigManager;
import com.zj.zjsdkplug.internal.stat.AdManager;
import com.zj.zjsdkplug.internal.version.SdkVersions;

import java.lang.reflect.Method;

public class AdConfigManager {

    public static final int buildId = 2041104;

    private static final String logTag = "ZJSdk";

    private Context context;

    private String appId;

    /**
     * Defaults to true and is read by initConfig, so setDebug must be called before init for
     * Logger to get the new value.
     */
    private boolean debug = true;

    private String userId;

    private boolean httpsOnly = false;

    private ZjSdk.ZjSdkInitListener initListener;

    /**
     * Set only by markInitialized, not by init itself; until then a repeated init with valid
     * arguments runs every module again.
     */
    private volatile boolean initialized = false;

    private Context resolveAppContext(Context context) {
        // Keeping the application context avoids holding an Activity for the life of the
        // singleton; if getApplicationContext returns null, the given context is kept instead.
        Context application = context.getApplicationContext();
        return application != null ? application : context;
    }


    private AdConfigManager() {

    }


    public static AdConfigManager getInstance() {
        return InstanceHolder.getInstance();
    }

    private void initModules() {
        // Logger is set up first, so every later step runs with logging already initialized.
        initConfig();
        initCore();
        initAds();
        initSettings();
    }

    private void initStatistics() {
        AdManager.getInstance().start();
    }

    private void initConfig() {
        Logger.init(context, debug);
    }

    private void initCore() {
        SdkConfigManager.init();
    }

    private void initAds() {
        SdkVersions.getInstance().collectVersions();
    }

    private void initSettings() {
        ConfigManager.getInstance().init(context);
    }


    public void setCoppa(int coppa) {
        ConfigManager.getInstance().setCoppa(coppa);
    }

    public void setGdpr(boolean gdpr) {
        ConfigManager.getInstance().setGdpr(gdpr);
    }

    public void setPersonalized(int personalized) {
        // Only 1 keeps personalization enabled; 0, 2 or a negative value all mark it disabled.
        ConfigManager.getInstance().setPersonalizedDisabled(personalized != 1);
    }

    public void setProgrammatic(int programmatic) {
        // Same mapping as personalization: 1 enables, any other value disables.
        ConfigManager.getInstance().setProgrammaticDisabled(programmatic != 1);
    }

    public void setHttpsOnly(boolean httpsOnly) {
        this.httpsOnly = httpsOnly;
    }

    public void setAge(int age) {
        ConfigManager.getInstance().setAge(age);
    }

    public Context getContext() {
        return context;
    }

    public boolean isDebug() {
        return debug;
    }


    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean isHttpsOnly() {
        return httpsOnly;
    }

    public String getAppId() {
        return appId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public synchronized void init(Context context, String appId, ZjSdk.ZjSdkInitListener app) {
        if (!initialized) {
            try {
                // A null context or an empty app id skips setup silently, and the listener is
                // never called.
                if (context != null && StringUtils.isNotEmpty(appId)) {
                    Logger.log(logTag, "init [" + appId + "]");
                    this.context = resolveAppContext(context);
                    this.appId = appId;
                    this.initListener = app;
                    initModules();
                    initStatistics();
                }
            } catch (Throwable tr) {
                // If the throw comes from the log call before initListener is assigned,
                // notifyInitFail reports to the listener of an earlier call, or to none.
                Logger.logError(logTag, "init error", tr);
                if (app != null) {
                    // 990001 is sent for any exception during setup, with the full stack trace as
                    // the message.
                    notifyInitFail(990001, Log.getStackTraceString(tr));
                }
            }
        }
    }

    public void notifyInitFail(int code, String message) {
        if (initListener != null) {
            try {
                initListener.initFail(code, message);
            } catch (Throwable ignore) {
                // Fall back to a no-argument initFail looked up by reflection.
                try {
                    // getMethod finds only a public no-argument initFail; if none exists, the
                    // lookup throws and the error is just logged.
                    Method method = initListener.getClass().getMethod("initFail");
                    method.invoke(initListener);
                } catch (Throwable ex) {
                    Logger.logThrowable(ex);
                }

            }
        }
    }

    public void markInitialized() {
        // The flag is set before the callback, so an init call made from inside initSuccess is
        // already ignored.
        initialized = true;
        if (initListener != null) {
            // initSuccess is not wrapped in a catch, so an exception from the host listener
            // reaches the caller of markInitialized.
            initListener.initSuccess();
        }
    }


    public static class InstanceHolder {
        /**
         * Built when InstanceHolder is first initialized, which the JVM does once and in a
         * thread-safe way.
         */
        private static final AdConfigManager instance = new AdConfigManager();


        private InstanceHolder() {
        }

        public static AdConfigManager getInstance() {
            return instance;
        }
    }
}
