/*
 * Keeps SDK-wide privacy and device settings in one shared instance, mirrored in the HZ_ZJ_SHARED
 * preferences file. loadConsent must run first. It opens that file into prefs, reads the stored
 * flags and identifiers, and merges in consent values from ConsentParams, persisting any that were
 * given. Setters update the field before writing, and each write is wrapped so that a null prefs
 * only skips persistence. getOaid and getUuid fall back to a second preferences file, IPD_SHARED,
 * read through SharedPrefsHelper.
 */
package com.zj.zjsdkplug.internal.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zj.zjsdkplug.internal.sdk.SdkConfig;
import com.zj.zjsdkplug.internal.consent.ConsentParams;
import com.zj.zjsdkplug.internal.oaid.OaidHelper;
import com.zj.zjsdkplug.internal.util.StringUtils;

import java.util.UUID;

/**
 * 通用配置项
 */
public class SdkSettings {

    /**
     * 个性化推荐控制；
     */
    public boolean personalRecEnabled;
    /**
     * 个性化成长控制；
     */
    public boolean personalGrowthEnabled;

    /**
     * -1 when neither ConsentParams nor the stored value supplies one. The same holds for
     * coppaStatus and ccpaStatus.
     */
    public int gdprStatus;

    public int coppaStatus;

    public int ccpaStatus;

    /**
     * 0 unless a positive age was passed in or stored.
     */
    public int age;

    /**
     * 0 until setEnvironment runs, then 1 for online and 2 otherwise.
     */
    public int env;

    /**
     * 设备信息-oaid；
     */
    public String oaid;
    /**
     * 设备信息-uuid；
     */
    public String uuid;

    /**
     * Null until loadConsent succeeds, and the setters rely on it.
     */
    public SharedPreferences prefs;

    public static class InstanceHolder {
        /**
         * Created on first use of InstanceHolder, which also triggers the OAID load in the
         * constructor.
         */
        public final static SdkSettings INSTANCE = new SdkSettings();

        public static SdkSettings getInstance() {
            return InstanceHolder.INSTANCE;
        }
    }

    public SdkSettings() {
        // Calls OaidHelper.loadOaid with the SdkConfig context each time an instance is built.
        OaidHelper.loadOaid(SdkConfig.getInstance().getContext());
    }

    /**
     * 单例实现
     */
    public static SdkSettings getInstance() {
        return InstanceHolder.getInstance();
    }

    public void loadConsent(Context context, ConsentParams params) {
        try {
            prefs = context.getSharedPreferences("HZ_ZJ_SHARED", Context.MODE_PRIVATE);
            env = prefs.getInt("env", 0);
            oaid = prefs.getString("oaid", null);
            uuid = prefs.getString("uuid", null);
            personalRecEnabled = prefs.getBoolean("psr", true);
            personalGrowthEnabled = prefs.getBoolean("pgr", true);
            // putIntValue creates the editor only when a value is actually supplied. One apply
            // then covers every change, and nothing is written when all params are defaults.
            // Example: gdpr 1, coppa -1, ccpa -1, age 0 stores only gdpr_2416=1 and reads the
            // other three values from the file.
            SharedPreferences.Editor editor = null;
            if (params.gdpr == -1) {
                gdprStatus = prefs.getInt("gdpr_2416", -1);
            } else {
                gdprStatus = params.gdpr;
                editor = putIntValue(editor, "gdpr_2416", gdprStatus);
            }
            if (params.coppa == -1) {
                coppaStatus = prefs.getInt("coppa_2416", -1);
            } else {
                coppaStatus = params.coppa;
                editor = putIntValue(editor, "coppa_2416", coppaStatus);
            }
            if (params.ccpa == -1) {
                ccpaStatus = prefs.getInt("ccpa_2416", -1);
            } else {
                ccpaStatus = params.ccpa;
                editor = putIntValue(editor, "ccpa_2416", ccpaStatus);
            }
            // Unlike the status flags, any age of 0 or below counts as not supplied.
            if (params.age <= 0) {
                age = prefs.getInt("age", 0);
            } else {
                age = params.age;
                editor = putIntValue(editor, "age", age);
            }
            if (null != editor) {
                editor.apply();
            }
        } catch (Throwable e) {
            // ignore
        }
    }

    public final SharedPreferences.Editor putIntValue(SharedPreferences.Editor edit, String key, int value) {
        SharedPreferences.Editor editor = edit;
        if (null == editor) {
            editor = prefs.edit();
        }
        editor.putInt(key, value);
        return editor;
    }

    public void setOaid(String oaid) {
        if (StringUtils.isNotBlank(oaid)) {
            this.oaid = oaid;
            try {
                prefs.edit().putString("oaid", oaid).apply();
            } catch (Throwable e) {
                // ignore
            }
        }
    }

    public final void setUuid(String uuid) {
        if (StringUtils.isNotBlank(uuid)) {
            this.uuid = uuid;
            try {
                prefs.edit().putString("uuid", uuid).apply();
            } catch (Throwable e) {
                // ignore
            }
        }
    }

    public String getOaid() {
        // An empty value and the all-zero string are both treated as absent. A usable IPD_SHARED
        // copy is adopted and persisted. Otherwise OaidHelper.loadOaid is called and the current
        // value, possibly absent, is returned.
        if (TextUtils.isEmpty(oaid) || "00000000-0000-0000-0000-000000000000".equals(oaid)) {
            String temp = SharedPrefsHelper.readSharedString("IPD_SHARED", "oaid", null);
            if (TextUtils.isEmpty(temp) || "00000000-0000-0000-0000-000000000000".equals(temp)) {
                OaidHelper.loadOaid(SdkConfig.AppConfigHolder.getInstance().getContext());
            } else {
                setOaid(temp);
            }
        }
        return oaid;
    }

    public String getUuid() {
        if (TextUtils.isEmpty(uuid)) {
            String temp = SharedPrefsHelper.readSharedString("IPD_SHARED", "uuid", null);
            if (TextUtils.isEmpty(temp)) {
                // A generated id is the 36-character UUID text with its four dashes removed,
                // giving 32 characters. Generated and IPD_SHARED values alike are then written to
                // HZ_ZJ_SHARED through setUuid.
                uuid = UUID.randomUUID().toString().replace("-", "").toLowerCase();
            } else {
                uuid = temp;
            }
            setUuid(uuid);
        }
        return uuid;
    }

    public void setPersonalRecEnabled(boolean enabled) {
        try {
            personalRecEnabled = enabled;
            prefs.edit().putBoolean("psr", enabled).apply();
        } catch (Throwable e) {
            // ignore
        }
    }

    public boolean isPersonalRecEnabled() {
        return personalRecEnabled;
    }

    public void setPersonalGrowthEnabled(boolean enabled) {
        try {
            personalGrowthEnabled = enabled;
            prefs.edit().putBoolean("pgr", enabled).apply();
        } catch (Throwable e) {
            // ignore
        }
    }

    public boolean isPersonalGrowthEnabled() {
        return personalGrowthEnabled;
    }

    public int getGdprStatus() {
        return gdprStatus;
    }

    public int getCoppaStatus() {
        return coppaStatus;
    }

    public int getCcpaStatus() {
        return ccpaStatus;
    }

    public int getAge() {
        return age;
    }

    public int getEnvironment() {
        return env;
    }

    public void setEnvironment(boolean isOnline) {
        int curEnv = isOnline ? 1 : 2;
        try {
            env = curEnv;
            prefs.edit().putInt("env", curEnv).apply();
        } catch (Throwable e) {
            // ignore
        }
    }
}
