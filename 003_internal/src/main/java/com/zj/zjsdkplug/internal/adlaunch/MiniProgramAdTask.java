/*
 * Loads a mini-program ad through MiniProgramAd, an AdLoader built on the held activity, and
 * forwards only its errors to the callback. All fields are final, so nothing is released after
 * launch.
 */
package com.zj.zjsdkplug.internal.adlaunch;

import android.app.Activity;

import com.zj.zjsdk.ad.ZjAdError;
import com.zj.zjsdk.ad.ZjMiniListener;
import com.zj.zjsdkplug.internal.adapter.AdLoader;
import com.zj.zjsdkplug.internal.adapter.MiniProgramAd;
import com.zj.zjsdkplug.internal.callback.AdCallback;

import java.lang.ref.WeakReference;

public class MiniProgramAdTask {
    public final WeakReference<Activity> activityRef;
    public final String unitId;
    public final String slotId;
    public final AdCallback callback;

    public MiniProgramAdTask(WeakReference<Activity> activityRef,
                             String unitId,
                             String slotId,
                             AdCallback callback) {
        this.activityRef = activityRef;
        this.unitId = unitId;
        this.slotId = slotId;
        this.callback = callback;
    }

    public void launch() {
        // slotId here is the request's appId when AdLaunchRequest creates the task.
        AdLoader adLoader = new MiniProgramAd(activityRef.get(), unitId, slotId, new ZjMiniListener() {
            @Override
            public void onZjAdError(ZjAdError ae) {
                callback.onEvent("onZjAdError", ae.getErrorMsg());
            }
        });
        // resetAdState is called before loadAd2 on every launch, and the loader is a local that is
        // not kept after this method returns.
        adLoader.resetAdState();
        adLoader.loadAd2();
    }
}
