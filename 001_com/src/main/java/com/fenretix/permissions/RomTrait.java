package com.fenretix.permissions;

import android.os.Build;

/**
 * Which vendor ROM the device runs, from the build's manufacturer and brand.
 */
public final class RomTrait {

    private RomTrait() {
    }

    private static boolean is(String name) {
        // A match on either the manufacturer or the brand, ignoring case, is enough.
        return name.equalsIgnoreCase(Build.MANUFACTURER) || name.equalsIgnoreCase(Build.BRAND);
    }

    public static boolean isOppo() {
        return is("oppo");
    }

    public static boolean isVivo() {
        return is("vivo");
    }

    public static boolean isOnePlus() {
        return is("oneplus");
    }

    public static boolean isMiui() {
        // Both names count as MIUI.
        return is("xiaomi") || is("redmi");
    }
}
