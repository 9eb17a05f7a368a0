/*
 * Reads one string from a named private preferences file using the SDK application context.
 */
package com.zj.zjsdkplug.internal.storage;

import android.content.Context;

import com.zj.zjsdkplug.internal.sdk.SdkConfig;

public class SharedPrefsHelper {
    /**
     * 获取SharePreferences的数据
     */
    public static String readSharedString(String prefsName, String key, String defaultValue) {
        // Returns null, not defaultValue, when no context is available or the read throws.
        // defaultValue applies only when the file lacks the key.
        String value = null;
        try {
            Context context = SdkConfig.AppConfigHolder.getInstance().getContext();
            if (context != null) {
                value = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                        .getString(key, defaultValue);
            }
        } catch (Throwable e) {
            // ignore
        }
        return value;
    }

}
