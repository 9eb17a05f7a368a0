package com.netease.nim.uikit.common.util.sys;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public class ScreenUtil {

    public static int screenWidth;
    public static int screenHeight;
    public static int screenMin;
    public static float density;

    static {
        // Fills the fields from the system metrics at class load, so dip2px works before
        // init(Context) runs.
        init(Resources.getSystem().getDisplayMetrics());
    }

    /** Takes the metrics of the app's display (NimUIKit.init calls it). */
    public static void init(Context context) {
        init(context.getResources().getDisplayMetrics());
    }

    private static void init(DisplayMetrics dm) {
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        screenMin = Math.min(screenWidth, screenHeight);
        density = dm.density;
    }

    public static int dip2px(float dipValue) {
        // Rounds to the nearest pixel: 10dp at density 2.75 is 27.5, which gives 28.
        return (int) (dipValue * density + 0.5f);
    }

    public static int getDisplayWidth() {
        return screenWidth;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Falls back to 24dp when the platform has no such dimension.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : dip2px(24);
    }
}
