/*
 * Opens a feed-ad detail page with ActivityLauncher.startDetailForResult on the activity held by a
 * weak reference. After one launch attempt the task drops both its callback and its activity
 * reference, on the success path and on the error path alike.
 */
package com.zj.zjsdkplug.internal.adlaunch;

import android.app.Activity;

import com.zj.zjsdkplug.internal.callback.AdCallback;
import com.zj.zjsdkplug.internal.activity.ActivityLauncher;

import java.lang.ref.WeakReference;

public class FeedAdTask {
    public WeakReference<Activity> activityRef;
    public final String unitId;
    public final String appId;
    public final String extra;
    public AdCallback callback;

    public FeedAdTask(WeakReference<Activity> activityWeakReference,
                      String unitId,
                      String appId,
                      String extra,
                      AdCallback callback) {
        this.activityRef = activityWeakReference;
        this.unitId = unitId;
        this.appId = appId;
        this.extra = extra;
        this.callback = callback;
    }

    /**
     * When the reference is absent or already cleared, an exception is thrown deliberately so the
     * single catch reports it. Any exception from startDetailForResult is reported with the same
     * message.
     */
    public void launch() {
        try {
            Activity activity = activityRef == null ? null : activityRef.get();
            if (activity != null) {
                ActivityLauncher.startDetailForResult(activity, unitId, appId, extra);
            } else {
                throw new NullPointerException();
            }
        } catch (Throwable t) {
            try {
                if (callback != null) {
                    callback.onEvent("onZjAdError", "activity is null");
                }
            } finally {
                // Clearing happens in finally so the references go even when onEvent throws.
                callback = null;
                activityRef = null;
            }
            return;
        }
        // On success the callback is dropped without any event.
        callback = null;
        activityRef = null;
    }
}
