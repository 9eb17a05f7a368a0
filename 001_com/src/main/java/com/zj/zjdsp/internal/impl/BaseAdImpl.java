package com.zj.zjdsp.internal.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zj.zjdsp.ZjDspConfig;
import com.zj.zjdsp.ZjDspSdk;
import com.zj.zjdsp.act.ZjDspPageActivity;
import com.zj.zjdsp.ad.assist.AdExposureFailedReason;
import com.zj.zjdsp.internal.model.AdInfo;
import com.zj.zjdsp.internal.report.EventReporter;

import java.lang.ref.WeakReference;

/**
 * What every ZjDsp ad has: the unit it loads from, the app id (its own or the SDK's), the
 * interaction settings the plug-in passes on, its price and bidding outcome, and the landing page
 * a click opens.
 */
public abstract class BaseAdImpl {
    /**
     * Held weakly so an ad object never keeps a finished activity alive.
     */
    public final WeakReference<Activity> activityRef;
    public final String unitId;
    public String appId;
    public AdInfo adInfo;

    public boolean shakeable;
    public int shakeRequireForce;
    public boolean disableFallingView;
    public boolean enableSlideView;
    public boolean downloadConfirm;
    /**
     * -1 until setBidEcpm records a win.
     */
    public int bidEcpm = -1;

    public BaseAdImpl(Activity activity, String unitId) {
        this.activityRef = new WeakReference<>(activity);
        this.unitId = unitId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * An app id set on this ad wins. Otherwise the SDK config's id is used, or "" before init.
     */
    public String getAppId() {
        if (!TextUtils.isEmpty(appId)) {
            return appId;
        }
        ZjDspConfig config = ZjDspSdk.getConfig();
        return config == null ? "" : config.getAppId();
    }

    public void isShakeable(boolean shakeable) {
        this.shakeable = shakeable;
    }

    public void setShakeRequireForce(int force) {
        this.shakeRequireForce = force;
    }

    public void isDisableFallingView(boolean disable) {
        this.disableFallingView = disable;
    }

    public void isEnableSlideView(boolean enable) {
        this.enableSlideView = enable;
    }

    public void isDownloadConfirm(boolean confirm) {
        this.downloadConfirm = confirm;
    }

    /**
     * The ad's price, 0 before it loaded.
     */
    public int getEcpm() {
        return adInfo == null ? 0 : adInfo.ecpm;
    }

    /**
     * The ad won the bidding at this price.
     */
    public void setBidEcpm(int ecpm, int secondEcpm) {
        bidEcpm = ecpm;
        // The report extra is "price,second price", for example "500,420".
        EventReporter.report(adInfo, "EVENT_BID_WIN", ecpm + "," + secondEcpm);
    }

    public void reportAdExposureFailed(Integer code, AdExposureFailedReason reason) {
        // For example, code 2 with winEcpm 600 and adnType 1 sends "2,600,1". Without a reason it
        // sends just "2", and a null code is sent as "null".
        EventReporter.report(adInfo, "EVENT_BID_LOSS", code + (reason != null ? "," + reason.winEcpm + "," + reason.adnType : ""));
    }

    /**
     * Opens the ad's landing page, if it has one.
     */
    public static void openLanding(Context context, AdInfo ad) {
        if (context == null || ad == null || ad.landing == null || TextUtils.isEmpty(ad.landing.url)) {
            return;
        }
        Intent intent = new Intent(context, ZjDspPageActivity.class);
        // The whole ad travels in the "data" extra, so AdInfo has to be Serializable or
        // Parcelable.
        intent.putExtra("data", ad);
        // An activity started from a context that is not an activity needs its own task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
