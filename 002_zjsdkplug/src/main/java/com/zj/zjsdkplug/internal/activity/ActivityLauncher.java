/*
 * Starts plug-in screens through a host activity chosen once at class load. When the ZjExtActivity
 * class can be loaded, the target class name and a theme name go as extras to ZjExtActivity under
 * TA and TB. Otherwise they go to ZjCompatExtActivity under className and themeName. Both entry
 * points fill a Bundle and pick between these two paths with the same flag, so callers never name
 * the host activity themselves.
 */
package com.zj.zjsdkplug.internal.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zj.zjsdk.activity.PlugBaseActivity;
import com.zj.zjsdk.activity.ZjCompatExtActivity;
import com.zj.zjsdk.activity.ZjExtActivity;
import com.zj.zjsdk.api.IActivityLifeCycle;
import com.zj.zjsdkplug.internal.activity2.RewardActivity;
import com.zj.zjsdkplug.internal.activity2.WebActivity;

public class ActivityLauncher {

    /**
     * Written only by the static block below; false means the ZjExtActivity class was not found,
     * so every launch falls back to the compat host.
     */
    private static boolean hasExtActivity = false;

    static {
        try {
            // Loading the class by name lets a missing class show up as ClassNotFoundException,
            // which is swallowed and leaves the flag false.
            Class.forName("com.zj.zjsdk.activity.ZjExtActivity");
            hasExtActivity = true;
        } catch (ClassNotFoundException ignored) {
        }
    }

    public static void launchActivity(Context context, Bundle bundle) {
        if (hasExtActivity) {
            startExtActivity(context, AdActivity.class, bundle, "Theme.AppCompat.NoActionBar");
        } else {
            startActivityWithTheme(context, RewardActivity.class, bundle, "Theme.AppCompat.NoActionBar");
        }
    }

    public static void launchWebActivity(
            Context context,
            String url,
            String userId,
            String slotId,
            String ext,
            String className,
            String targetClass,
            String actionBar) {
        Bundle bundle = new Bundle();
        // Arguments travel under the single-letter keys a to f, so the receiving side must read
        // the same keys; a null argument is stored as a null value.
        bundle.putString("a", url);
        bundle.putString("b", userId);
        bundle.putString("c", slotId);
        bundle.putString("d", ext);
        bundle.putString("e", className);
        bundle.putString("f", targetClass);
        if (hasExtActivity) {
            startExtActivity(context, WebViewActivity.class, bundle, actionBar);
        } else {
            startActivityWithTheme(context, WebActivity.class, bundle, actionBar);
        }
    }

    public static void startExtActivity(Context context, Class<? extends IActivityLifeCycle> clazz, Bundle bundle, String actionBar) {
        Intent intent = new Intent(context, ZjExtActivity.class);
        intent.putExtras(bundle);
        // Only the class name is passed, and these two extras are put after the bundle's entries,
        // so a bundle key named TA or TB would be overwritten.
        intent.putExtra("TA", clazz.getName());
        intent.putExtra("TB", actionBar);
        context.startActivity(intent);
    }

    private static void startActivityWithTheme(Context context, Class<? extends PlugBaseActivity> clazz, Bundle bundle, String actionBar) {
        Intent intent = new Intent(context, ZjCompatExtActivity.class);
        intent.putExtras(bundle);
        intent.putExtra("className", clazz.getName());
        // Unlike the ext path, a null theme name leaves the themeName extra out entirely rather
        // than storing null.
        if (actionBar != null) {
            intent.putExtra("themeName", actionBar);
        }
        context.startActivity(intent);
    }

}
