package com.velsanor.common.baseapp;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;

/**
 * APPLICATION 基类：保存应用的 Context，供工具类在没有 Activity 时取用
 */
public class BaseApplication extends Application {

    private static BaseApplication baseApplication;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set only here, so before onCreate getAppContext returns null and getAppResources throws.
        baseApplication = this;
    }

    public static Context getAppContext() {
        return baseApplication;
    }

    public static Resources getAppResources() {
        return baseApplication.getResources();
    }
}
