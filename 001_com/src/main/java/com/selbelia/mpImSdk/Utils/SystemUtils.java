package com.selbelia.mpImSdk.Utils;

import android.os.Build;

public class SystemUtils {

    /**
     * The phone maker's ROM as the push setup names it: "sys_emui", "sys_oppo", "sys_vivo", "sys_miui",
     * or "sys_other".
     */
    public static String getSystemRom() {
        // A null maker is treated as empty and falls through to "sys_other". The first matching
        // group wins, so a maker string naming two brands gets the earlier group.
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        if (manufacturer.contains("huawei") || manufacturer.contains("honor")) {
            return "sys_emui";
        }
        if (manufacturer.contains("oppo") || manufacturer.contains("realme") || manufacturer.contains("oneplus")) {
            return "sys_oppo";
        }
        if (manufacturer.contains("vivo")) {
            return "sys_vivo";
        }
        if (manufacturer.contains("xiaomi")) {
            return "sys_miui";
        }
        return "sys_other";
    }
}
