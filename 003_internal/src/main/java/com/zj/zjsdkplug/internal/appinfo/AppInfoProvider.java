package com.zj.zjsdkplug.internal.appinfo;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;

import com.zj.zjsdkplug.internal.sdk.SdkConfig;
import com.zj.zjsdkplug.internal.storage.SdkSettings;
import com.zj.zjsdkplug.internal.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * What the plug-in tells its server about the app and device: package and version, system and
 * device model, and the device id (the OAID when known, else the Android id, else the plug-in's
 * own uuid).
 */
public class AppInfoProvider {

    /**
     * The single instance is created when this holder class is first used.
     */
    public static class AppInfoHolder {
        public static final AppInfoProvider INSTANCE = new AppInfoProvider();

        public static AppInfoProvider getInstance() {
            return INSTANCE;
        }
    }

    public Map<String, Object> getAppInfo() {
        Map<String, Object> map = new HashMap<>();
        Context context = SdkConfig.getInstance().getContext();
        // Without a Context the package and version keys are left out; the system and device keys
        // are still filled.
        if (context != null) {
            map.put("pkg", context.getPackageName());
            // If the package info can't be read, both version keys are left out.
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                map.put("app_ver", info.versionName);
                map.put("app_ver_code", info.versionCode);
            } catch (Throwable ignore) {
                // version unknown
            }
        }
        map.put("os", "android");
        map.put("os_ver", Build.VERSION.RELEASE);
        map.put("sdk_int", Build.VERSION.SDK_INT);
        map.put("brand", Build.BRAND);
        map.put("model", Build.MODEL);
        map.put("device_id", getDeviceId());
        return map;
    }

    /**
     * Order: the OAID, then the Android id, then the stored uuid; a blank value counts as missing.
     */
    public String getDeviceId() {
        String oaid = SdkSettings.InstanceHolder.getInstance().getOaid();
        if (StringUtils.isNotBlank(oaid)) {
            return oaid;
        }
        Context context = SdkConfig.getInstance().getContext();
        if (context != null) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (StringUtils.isNotBlank(androidId)) {
                return androidId;
            }
        }
        return SdkSettings.InstanceHolder.getInstance().getUuid();
    }
}
