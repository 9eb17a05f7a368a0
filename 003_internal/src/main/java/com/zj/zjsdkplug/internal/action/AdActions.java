/*
 * These are static entry points for an H5 page's script bridge. Rewards and user actions become
 * numbered events on the shared dispatcher. Ad launches are built as launch requests, and every
 * event of a launch is relayed back through the page's ad bridge. App actions use the system
 * package and download managers and send their results to the app bridge. No state is kept between
 * calls beyond what each request or callback holds.
 */
package com.zj.zjsdkplug.internal.action;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.zj.zjsdkplug.internal.adlaunch.AdLaunchRequest;
import com.zj.zjsdkplug.internal.callback.AdCallback;
import com.zj.zjsdkplug.internal.events.EventDispatcher;
import com.zj.zjsdkplug.internal.jsbridge.AdJsBridge;
import com.zj.zjsdkplug.internal.jsbridge.AppJsBridge;
import com.zj.zjsdkplug.internal.util.ZjLogger;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * What the scripts of an H5 page may ask of the plug-in: launch an ad (the ad's events go back to
 * the page's callback), tell the app about the viewer's actions and rewards (through the H5 page's
 * event channel), ask for permissions, and download, check or open apps.
 */
public class AdActions {
    public static final String TAG = "AdActions";
    /**
     * This request code goes with the permission request, so the page's activity can tell this
     * answer apart in its permission result.
     */
    public static final int PERMISSION_REQUEST = 40006;

    /** Event type 2: a reward; 3: a user action with its code (key 51) and values (52-54). */
    public static void onAdReward() {
        EventDispatcher.InstanceHolder.getInstance().dispatch(2, null);
    }

    /**
     * User action code 110 carries the behaviour text under key 54, and keys 52 and 53 are left
     * out.
     */
    public static void onUserBehavior(String behavior) {
        Map<Integer, Object> data = new HashMap<>();
        data.put(51, 110);
        data.put(54, behavior);
        EventDispatcher.InstanceHolder.getInstance().dispatch(3, data);
    }

    /**
     * For 30 points spent, this dispatches type 3 with {51: 102, 52: 30}. A shortfall uses code
     * 101 in the same way.
     */
    public static void integralExpend(int integralAmount) {
        points(102, integralAmount);
    }

    public static void integralNotEnough(int integralAmount) {
        points(101, integralAmount);
    }

    /**
     * Task completion uses code 103 and puts the amount under key 53, not under key 52 as points
     * does.
     */
    public static void finishTasks(int integralAmount) {
        Map<Integer, Object> data = new HashMap<>();
        data.put(51, 103);
        data.put(53, integralAmount);
        EventDispatcher.InstanceHolder.getInstance().dispatch(3, data);
    }

    private static void points(int code, int amount) {
        Map<Integer, Object> data = new HashMap<>();
        data.put(51, code);
        data.put(52, amount);
        EventDispatcher.InstanceHolder.getInstance().dispatch(3, data);
    }

    /**
     * An empty or null result gives false, since a request the system cut short can deliver an
     * empty array. A single denied entry also gives false.
     */
    public static boolean isAllGranted(int[] grantResults) {
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int r : grantResults) {
            if (r != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when storage and phone state may be used; else asks for them (the answer reaches the
     * page through its activity's permission result).
     */
    public static boolean checkAndRequestPermissions(Activity activity) {
        if (activity == null) {
            return false;
        }
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
        // The loop checks every permission and does not stop at the first denied one, so the
        // result is true only when both are granted.
        boolean granted = true;
        for (String p : permissions) {
            granted &= activity.checkCallingOrSelfPermission(p) == PackageManager.PERMISSION_GRANTED;
        }
        // Runtime requests exist only from Android M, so on older versions false is returned
        // without asking.
        if (!granted && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(permissions, PERMISSION_REQUEST);
        }
        return granted;
    }

    /**
     * Launches the ad of the named type; its events reach the page as (event, data).
     */
    public static void loadAd(WeakReference<Activity> activityRef, String adId, String adTypeName, AdJsBridge bridge) {
        // The relay is attached before launch, so the page receives every event of this launch.
        new AdLaunchRequest(activityRef, adTypeName, adId).setCallback(relay(bridge)).launch();
    }

    public static void loadAdWithSize(WeakReference<Activity> activityRef, String adId, String adTypeName, String ptype, int width, String height, AdJsBridge bridge) {
        new AdLaunchRequest(activityRef, adTypeName, adId, null, ptype, width).setCallback(relay(bridge)).launch();
    }

    public static void loadAdV2(WeakReference<Activity> activityRef, String localUserId, String adId, String adType, int width, String height, AdJsBridge bridge) {
        new AdLaunchRequest(activityRef, adType, adId, localUserId, height, width).setCallback(relay(bridge)).launch();
    }

    public static void loadAdWithUser(WeakReference<Activity> activityRef, String localUserId, String adId, String adType, int width, String user, AdJsBridge bridge) {
        new AdLaunchRequest(activityRef, adType, adId, localUserId, user, width).setCallback(relay(bridge)).launch();
    }

    /**
     * A reward video for the page's user; the user info goes with the load.
     */
    public static void loadRewardVideo(WeakReference<Activity> activityRef, String localUserId, String adId, String adType, int width, String user, AdJsBridge bridge) {
        new AdLaunchRequest(activityRef, adId, localUserId, user, width, null).setCallback(relay(bridge)).launch();
    }

    /**
     * This adapts the plug-in's callback to the page's bridge and passes each (event, data) pair
     * on unchanged. The bridge stays reachable for as long as the request holds the callback.
     */
    private static AdCallback relay(final AdJsBridge bridge) {
        return new AdCallback() {
            @Override
            public void onEvent(String event, String data) {
                bridge.onResult(event, data);
            }
        };
    }

    /**
     * Downloads the app through the system's download manager; the page hears the download id.
     */
    public static void downloadApk(Activity activity, String pkg, String fileUrl, AppJsBridge bridge) {
        // Any failure, such as a URL the download manager rejects, is logged. The page then hears
        // downloadError with the exception's class name.
        try {
            DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(fileUrl));
            request.setTitle(pkg);
            // The file lands in the public Downloads folder under the package name plus .apk, for
            // example com.example.game.apk.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, pkg + ".apk");
            long id = dm.enqueue(request);
            bridge.onResult("downloadStart", String.valueOf(id));
        } catch (Throwable t) {
            ZjLogger.logWarnGatedWithStack(TAG, "download", t);
            bridge.onResult("downloadError", t.getClass().getSimpleName());
        }
    }

    public static boolean hasInstallApk(Activity activity, String packageName) {
        // The package manager throws for an unknown package, so any failure reads as not
        // installed.
        try {
            activity.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    public static void wakeAppByPkgName(Activity activity, String packageName, String schema) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        // When the package has no launch intent, the schema is tried instead.
        if (intent == null) {
            wakeAppBySchema(activity, schema);
            return;
        }
        activity.startActivity(intent);
    }

    public static void wakeAppBySchema(Activity activity, String schema) {
        // If no activity can open the schema, startActivity throws. The exception is only logged,
        // and the page hears nothing.
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(schema)));
        } catch (Throwable t) {
            ZjLogger.logWarnGatedWithStack(TAG, "schema " + schema, t);
        }
    }
}
