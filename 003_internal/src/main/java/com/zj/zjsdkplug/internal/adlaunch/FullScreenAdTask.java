/*
 * Opens a full-screen ad page through ActivityLauncher.startPageForResult on the weakly held
 * activity. When AdLaunchRequest creates it, placementId holds the request's unitId, unitId holds
 * the request's appId and extra holds param. Each launch path ends by dropping the callback and
 * the activity reference.
 */
package com.zj.zjsdkplug.internal.adlaunch;

import android.app.Activity;

import com.zj.zjsdkplug.internal.callback.AdCallback;
import com.zj.zjsdkplug.internal.activity.ActivityLauncher;

import java.lang.ref.WeakReference;

public class FullScreenAdTask {
    public WeakReference<Activity> activityRef;
    public final String placementId;
    public final String unitId;
    public final String extra;
    public AdCallback callback;

    public FullScreenAdTask(WeakReference<Activity> activityWeakReference,
                            String placementId,
                            String unitId,
                            String extra,
                            AdCallback callback) {
        this.activityRef = activityWeakReference;
        this.placementId = placementId;
        this.unitId = unitId;
        this.extra = extra;
        this.callback = callback;
    }

    /**
     * A null or cleared reference and any failure inside startPageForResult both reach the catch
     * and send one error event.
     */
    public void launch() {
        try {
            Activity activity = activityRef == null ? null : activityRef.get();
            if (activity != null) {
                ActivityLauncher.startPageForResult(activity, placementId, unitId, extra);
            } else {
                throw new NullPointerException();
            }
        } catch (Throwable e) {
            try {
                if (callback != null) {
                    callback.onEvent("onZjAdError", "activity is null");
                }
            } finally {
                // finally makes the release happen even if the callback throws.
                callback = null;
                activityRef = null;
            }
            return;
        }
        callback = null;
        activityRef = null;
    }
}
