package com.zj.zjsdkplug.internal.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

/**
 * Tells which maker's OAID vendor fits this phone, from Build.MANUFACTURER / Build.BRAND (upper
 * case) or a ROM system property; the letters follow the vendor classes OaidVendorA-O.
 */
public class DeviceChecker {

    public static boolean matchesVendorA(String manufacturer, String brand) {
        return any(manufacturer, brand, "LENOVO", "ZUK", "MOTOROLA");
    }

    public static boolean matchesVendorB(Context context) {
        try {
            // This vendor is recognised by an installed package, not by maker name. Any lookup
            // failure, including a missing package, means no.
            context.getPackageManager().getPackageInfo("com.coolpad.deviceidsupport", 0);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    public static boolean matchesVendorC() {
        // Either ROM property with a non-empty value is enough.
        return !TextUtils.isEmpty(sysProp("ro.miui.ui.version.name")) || !TextUtils.isEmpty(sysProp("ro.blackshark.rom"));
    }

    public static boolean matchesVendorD() {
        return !TextUtils.isEmpty(sysProp("ro.build.version.emui")) || !TextUtils.isEmpty(sysProp("hw_sc.build.platform.version"));
    }

    public static boolean matchesVendorF(String manufacturer, String brand) {
        return any(manufacturer, brand, "SAMSUNG");
    }

    public static boolean matchesVendorH(String manufacturer, String brand) {
        return any(manufacturer, brand, "VIVO") || !TextUtils.isEmpty(sysProp("ro.vivo.os.version"));
    }

    public static boolean matchesVendorJ(String manufacturer, String brand) {
        return any(manufacturer, brand, "OPPO", "ONEPLUS", "REALME");
    }

    public static boolean matchesVendorK(String manufacturer, String brand) {
        // The brand also matches when it only contains "MEIZU", such as "MEIZUPHONE".
        return any(manufacturer, brand, "MEIZU") || (brand != null && brand.contains("MEIZU"));
    }

    public static boolean matchesVendorL(String manufacturer, String brand) {
        return any(manufacturer, brand, "NUBIA");
    }

    public static boolean matchesVendorM(String manufacturer, String brand) {
        return any(manufacturer, brand, "ASUS");
    }

    public static boolean matchesVendorN(String manufacturer, String brand) {
        return any(manufacturer, brand, "FREEMEOS", "SSUI", "COOSEA") || !TextUtils.isEmpty(sysProp("ro.build.freeme.label"));
    }

    public static boolean matchesVendorO(String manufacturer, String brand) {
        return any(manufacturer, brand, "ZTE", "HISENSE", "TCL");
    }

    /**
     * Comparison is exact and case-sensitive, so callers must pass upper-case values. "Lenovo"
     * does not match "LENOVO", and null matches nothing.
     */
    private static boolean any(String manufacturer, String brand, String... names) {
        for (String n : names) {
            if (n.equals(manufacturer) || n.equals(brand)) return true;
        }
        return false;
    }

    @SuppressLint("PrivateApi")
    public static String sysProp(String key) {
        try {
            // SystemProperties is a hidden platform class reached by reflection. A missing key, or
            // any failure, gives "".
            Class<?> cls = Class.forName("android.os.SystemProperties");
            Object v = cls.getMethod("get", String.class, String.class).invoke(null, key, "");
            return v == null ? "" : v.toString();
        } catch (Throwable e) {
            return "";
        }
    }
}
