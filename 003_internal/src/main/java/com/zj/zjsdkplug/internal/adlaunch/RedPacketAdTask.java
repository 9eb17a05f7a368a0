/*
 * Loads a red-packet ad with RedAd and shows it as soon as it reports loaded, forwarding show,
 * reward, close and error events to the callback. The RedAd is kept in a field because the load
 * handler calls showAd on it later. The orientation and param constructor arguments are not
 * stored.
 */
package com.zj.zjsdkplug.internal.adlaunch;

import android.app.Activity;

import com.zj.zjsdk.ad.ZjAdError;
import com.zj.zjsdk.ad.ZjRedAdListener;
import com.zj.zjsdkplug.internal.adapter.RedAd;
import com.zj.zjsdkplug.internal.callback.AdCallback;
import com.zj.zjsdkplug.internal.util.ZjLogger;

import java.lang.ref.WeakReference;

public class RedPacketAdTask {
    public final WeakReference<Activity> activityRef;
    public final String unitId;
    public final String slotId;
    public final AdCallback callback;
    /**
     * Assigned in launch before loadAd is called, so it is already set when onZjAdLoad runs, even
     * if that happens during loadAd.
     */
    public RedAd redAd;

    public RedPacketAdTask(WeakReference<Activity> activityRef,
                           String unitId,
                           String slotId,
                           String orientation,
                           String param,
                           AdCallback callback) {
        this.activityRef = activityRef;
        this.unitId = unitId;
        this.slotId = slotId;
        this.callback = callback;
    }

    public void launch() {
        redAd = new RedAd(activityRef.get(), unitId, new ZjRedAdListener() {
            @Override
            public void onZjAdShow() {
                callback.onEvent("onZjAdShow", "");
            }

            @Override
            public void onZjAdSuccess(String money) {
                // The amount is inserted into a small JSON string as-is; for example, money "0.5"
                // gives {"rewardAmount":"0.5"}.
                callback.onEvent("onZjAdReward", "{\"rewardAmount\":\"" + money + "\"}");
            }

            @Override
            public void onZjAdClose() {
                callback.onEvent("onZjAdClosed", "");
            }

            @Override
            public void onZjAdError(ZjAdError ae) {
                ZjLogger.logError("H5Page", "onZjAdError: " + ae.getErrorCode() + " | " + ae.getErrorMsg());
                callback.onEvent("onZjAdError", ae.getErrorMsg());
            }

            @Override
            public void onZjAdLoad() {
                ZjLogger.logError("H5Page", "onZjAdLoad: " + unitId);
                // The event name is onZjAdLoad, unlike the onZjAdLoaded sent by the rewarded and
                // interstitial tasks.
                callback.onEvent("onZjAdLoad", "");
                // Showing is chained directly to the load notification, so no separate show call
                // is needed.
                redAd.showAd();
            }
        });
        // slotId is the request's appId when AdLaunchRequest creates the task.
        redAd.loadAd(slotId);
    }
}
