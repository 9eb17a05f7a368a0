/*
 * Loads an H5 ad through UserAdLoader for the weakly held activity, describing the user by a
 * ZjUser built from appId and userId. The anonymous listener forwards load, error and close to the
 * callback as event strings, and it ignores the generic event and reward notifications.
 * activityRef is dropped right after the loader is built. callback stays until the close event
 * calls clearCallback, because later listener events still need it.
 */
package com.zj.zjsdkplug.internal.adlaunch;

import android.app.Activity;

import com.zj.zjsdk.ZjUser;
import com.zj.zjsdk.ad.ZjAdError;
import com.zj.zjsdk.ad.ZjH5AdListener;
import com.zj.zjsdkplug.internal.adapter.UserAdLoader;
import com.zj.zjsdkplug.internal.callback.AdCallback;

import java.lang.ref.WeakReference;
import java.util.Map;

public class H5AdTask {
    public final String slotId;
    public final String appId;
    public final String userId;
    public WeakReference<Activity> activityRef;
    public AdCallback callback;


    public H5AdTask(WeakReference<Activity> activityWeakReference,
                    String slotId,
                    String appId,
                    String userId,
                    AdCallback callback) {
        this.activityRef = activityWeakReference;
        this.slotId = slotId;
        this.appId = appId;
        this.userId = userId;
        this.callback = callback;
    }

    public void launch() {
        try {
            Activity activity = activityRef == null ? null : activityRef.get();
            if (activity != null) {
                // The two empty strings fill the middle ZjUser arguments; only appId and userId
                // carry values.
                ZjUser user = new ZjUser(appId, "", "", userId);
                // The loader is not stored here. The anonymous listener keeps a reference to this
                // task, which is how it reaches callback later.
                new UserAdLoader(activity, slotId, user, new ZjH5AdListener() {
                    @Override
                    public void onZjAdEvent(String eventName, String eventDesc, Map<String, Object> extasObjs) {
                    }

                    @Override
                    public void onZjAdLoad() {
                        // Each handler checks for null because clearCallback may already have run
                        // after a close.
                        if (callback != null) {
                            callback.onEvent("onZjAdLoaded", "");
                        }
                    }

                    @Override
                    public void onZjAdError(ZjAdError error) {
                        if (callback != null) {
                            callback.onEvent("onZjAdError", error.getErrorMsg());
                        }
                    }

                    @Override
                    public void onZjAdClose() {
                        if (callback != null) {
                            callback.onEvent("onZjAdClose", "");
                        }
                        // Once this runs, later load or error notifications send nothing, since
                        // every handler checks for null.
                        clearCallback();
                    }

                    @Override
                    public void onZjAdReward(String rewardAdType) {
                    }
                });
            } else {
                throw new NullPointerException();
            }
        } catch (Throwable e) {
            // The error path clears only activityRef and leaves callback set.
            try {
                if (callback != null) {
                    callback.onEvent("onZjAdError", "activity is null");
                }
            } finally {
                activityRef = null;
            }
            return;
        }
        // The activity reference is not needed once it has been passed to the loader.
        activityRef = null;
    }

    public final void clearCallback() {
        callback = null;
    }
}
