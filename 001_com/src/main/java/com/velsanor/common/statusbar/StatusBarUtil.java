package com.velsanor.common.statusbar;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏：颜色与文字图标的深浅
 */
public class StatusBarUtil {

    /**
     * @param lightMode true 时状态栏用深色文字和图标（适合浅色背景），false 时用白色
     */
    public static void setStatusBarStyle(Activity activity, boolean lightMode) {
        View decor = activity.getWindow().getDecorView();
        // Starts from the current flags so other system UI flags are kept; only the light-status
        // bit changes. The flag works from API 23.
        int flags = decor.getSystemUiVisibility();
        if (lightMode) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    /**
     * 设置状态栏颜色
     */
    public static void setColor(Activity activity, int color) {
        Window window = activity.getWindow();
        // Translucent status must be cleared and bar backgrounds drawn, or setStatusBarColor shows
        // nothing.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }
}
