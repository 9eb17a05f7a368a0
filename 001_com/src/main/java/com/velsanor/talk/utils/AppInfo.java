package com.velsanor.talk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.velsanor.common.baseapp.BaseApplication;

/**
 * The app's package, version and the device's name, as the backend calls send them.
 */
public class AppInfo {

    /**
     * Created eagerly. It holds no state, and every getter reads fresh values.
     */
    private static final AppInfo INSTANCE = new AppInfo();

    public static AppInfo getInstance() {
        return INSTANCE;
    }

    /** Maker and model, e.g. "Google Pixel 4". */
    public String getDeviceName() {
        String model = Build.MODEL == null ? "" : Build.MODEL;
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
        // The case-insensitive check stops maker "Google" with model "Google Pixel 4" from
        // becoming "Google Google Pixel 4". An empty maker matches every model, so the model alone
        // is returned.
        if (model.toLowerCase().startsWith(maker.toLowerCase())) {
            return model;
        }
        // trim drops the separating space when one part is empty.
        return (maker + " " + model).trim();
    }

    public String getPackageName() {
        return BaseApplication.getAppContext().getPackageName();
    }

    /** The manifest's versionName, "" when it cannot be read. */
    public String getVersionName() {
        Context context = BaseApplication.getAppContext();
        try {
            // Flag 0 is enough here because only versionName is read.
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
