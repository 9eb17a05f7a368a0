/*
 * Launches plugin screens by putting a page class name and a theme into an Intent aimed at one of
 * two host activities. The static block checks once whether ZjExtActivity can be loaded. Each
 * start method then hosts an IActivityLifeCycle page in ZjExtActivity, or falls back to hosting a
 * PlugBaseActivity page in ZjCompatExtActivity. Callers pack their arguments into a Bundle under
 * short keys, which are merged into the Intent next to the host's own keys: "TA"/"TB" for
 * ZjExtActivity, "className"/"themeName" for ZjCompatExtActivity.
 */
package com.zj.zjsdkplug.internal.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zj.zjsdk.activity.PlugBaseActivity;
import com.zj.zjsdk.activity.ZjCompatExtActivity;
import com.zj.zjsdk.activity.ZjExtActivity;
import com.zj.zjsdk.api.IActivityLifeCycle;
import com.zj.zjsdkplug.internal.activity2.GameWebActivity;
import com.zj.zjsdkplug.internal.activity2.RewardVideoActivity;
import com.zj.zjsdkplug.internal.handler.ContentActivity;
import com.zj.zjsdkplug.internal.handler.LightPageActivity;

public class ActivityLauncher {


    // ZjExtActivity 是否可用
    public static boolean zjExtAvailable;

    static {
        // If the class cannot be found, the flag stays false and the start methods take the compat
        // route or launch nothing.
        try {
            Class.forName("com.zj.zjsdk.activity.ZjExtActivity");
            zjExtAvailable = true;
        } catch (ClassNotFoundException e) {
            zjExtAvailable = false;
        }
    }

    /**
     * There is no compat counterpart here, so when zjExtAvailable is false the bundle is built and
     * dropped and no activity starts; startLightPage behaves the same way.
     */
    public static void startSinglePage(Context context, String json) {
        Bundle bundle = new Bundle();
        bundle.putString("a", json);
        if (zjExtAvailable) {
            startExtActivity(context, ContentActivity.class, bundle, "Theme.AppCompat.NoActionBar");
        }
    }

    public static void startLightPage(Context context, String json) {
        Bundle bundle = new Bundle();
        bundle.putString("a", json);
        if (zjExtAvailable) {
            startExtActivity(context, LightPageActivity.class, bundle, "Theme.AppCompat.Light.NoActionBar");
        }
    }

    /**
     * The theme is the same on both routes; only the host and the hosted page class change.
     */
    public static void startDefaultPage(Context context, Bundle bundle) {
        if (zjExtAvailable) {
            startExtActivity(context, PageActivity.class, bundle, "Theme.AppCompat.NoActionBar");
        } else {
            startCompatActivity(context, RewardVideoActivity.class, bundle, "Theme.AppCompat.NoActionBar");
        }
    }

    /**
     * The caller's theme goes to whichever host is chosen; on the compat route a null theme means
     * no "themeName" extra is added.
     */
    public static void startAdPage(Context context, String appId, String placementId, String userId, String userName,
                                   String userAvatar, String userExt, String theme, boolean fullScreen, String extraInfo) {
        Bundle bundle = new Bundle();
        bundle.putString("a", appId);
        bundle.putString("b", placementId);
        bundle.putString("c", userId);
        bundle.putString("d", userName);
        bundle.putString("e", userAvatar);
        bundle.putString("f", userExt);
        bundle.putBoolean("g", fullScreen);
        bundle.putString("h", extraInfo);

        if (zjExtAvailable) {
            startExtActivity(context, AdActivity.class, bundle, theme);
        } else {
            startCompatActivity(context, GameWebActivity.class, bundle, theme);
        }
    }

    /**
     * The three for-result starters never read zjExtAvailable, so they always target ZjExtActivity
     * with request code 40005.
     */
    public static void startPageForResult(Activity context, String str, String str2, String str3) {
        Bundle bundle = new Bundle();
        bundle.putString("a", str);
        bundle.putString("b", str2);
        bundle.putString("c", str3);
        startExtActivityForResult(context, ContentAdActivity.class, bundle, "Theme.AppCompat.NoActionBar", 40005);
    }

    public static void startDetailForResult(Activity context, String str, String str2, String str3) {
        Bundle bundle = new Bundle();
        bundle.putString("a", str);
        bundle.putString("b", str2);
        bundle.putString("c", str3);
        // An empty string is still stored under "TB", unlike the compat starter, which skips a
        // null theme.
        startExtActivityForResult(context, NewsAdActivity.class, bundle, "", 40005);
    }

    public static void startGalleryForResult(Activity context, String str, String str2, String str3) {
        Bundle bundle = new Bundle();
        bundle.putString("a", str);
        bundle.putString("b", str2);
        bundle.putString("c", str3);
        startExtActivityForResult(context, NovelAdActivity.class, bundle, "", 40005);
    }

    public static void startExtActivity(Context context, Class<? extends IActivityLifeCycle> cls, Bundle bundle, String theme) {
        Intent intent = new Intent(context, ZjExtActivity.class);
        // The bundle's entries are copied first, so "TA" and "TB" written afterwards replace any
        // entries the bundle already had under those keys.
        intent.putExtras(bundle);
        intent.putExtra("TA", cls.getName());
        intent.putExtra("TB", theme);
        context.startActivity(intent);
    }

    public static void startExtActivityForResult(Activity context, Class<? extends IActivityLifeCycle> cls, Bundle bundle, String theme, int requestCode) {
        Intent intent = new Intent(context, ZjExtActivity.class);
        intent.putExtras(bundle);
        intent.putExtra("TA", cls.getName());
        intent.putExtra("TB", theme);
        // The result comes back to this Activity's onActivityResult with the same requestCode.
        context.startActivityForResult(intent, requestCode);
    }

    public static void startCompatActivity(
            Context context, Class<? extends PlugBaseActivity> cls, Bundle bundle, String theme) {
        Intent intent = new Intent(context, ZjCompatExtActivity.class);
        intent.putExtras(bundle);
        intent.putExtra("className", cls.getName());
        // A null theme is left out entirely, so the host finds no "themeName" extra at all.
        if (theme != null) {
            intent.putExtra("themeName", theme);
        }
        context.startActivity(intent);
    }

}
