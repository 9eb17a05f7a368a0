/*
 * Adapts a DSP interstitial ad to the adapter's load and show calls. loadAd builds the ad, sets an
 * app id, clears the inherited adLoaded and adShown flags and starts loading, and
 * onInterstitialAdLoaded later marks it loaded and tells the requester. show reads those flags
 * through getShowState, then either displays the ad or reports a show error to the webhook. Load
 * errors go to the requester, while show, click and close events go to the webhook.
 */
package com.zj.zjsdkplug.internal.adapter;

import android.app.Activity;
import android.text.TextUtils;

import com.zj.zjdsp.ad.ZjDspInterstitialAd;
import com.zj.zjdsp.ad.ZjDspInterstitialAdListener;
import com.zj.zjdsp.ad.assist.ZjDspAdError;
import com.zj.zjsdkplug.internal.config.AdSourceConfig;
import com.zj.zjsdkplug.internal.event.WebHookAdapter;
import com.zj.zjsdkplug.internal.manager.AdManager;
import com.zj.zjsdkplug.internal.report.ImpressionLimiter;
import com.zj.zjsdkplug.internal.listener.AdRequester;
import com.zj.zjsdkplug.internal.log.Logger;
import com.zj.zjsdkplug.internal.log.StringUtils;

import java.lang.ref.WeakReference;

public class DspInterstitialAdapter extends AbstractAdAdapter implements ZjDspInterstitialAdListener {


    private static final String TAG = "-318";

    /**
     * Held weakly so the adapter does not keep the Activity alive; get() returns null once it has
     * been collected.
     */
    private final WeakReference<Activity> activityRef;
    private ZjDspInterstitialAd interstitialAd;

    public DspInterstitialAdapter(Activity activity, AdRequester adConfig, WebHookAdapter webHookAdapter, String posId, AdSourceConfig adSource) {
        super(adConfig, webHookAdapter, posId, adSource);
        this.activityRef = new WeakReference<>(activity);
    }

    /**
     * @return 0 已show，1 可show，-1 不可show
     */
    private int getShowState() {
        // Loaded and unshown gives 1, loaded and shown gives 0, and no ad or not yet loaded gives
        // -1.
        if (this.interstitialAd != null && super.adLoaded) {
            return super.adShown ? 0 : 1;
        }
        return -1;
    }

    @Override
    public void show(boolean imaginaryBidding) {
        int showState = getShowState();
        if (showState == 1) {
            try {
                // If the Activity has been collected, the no-argument showAd is used instead.
                if (activityRef.get() != null) {
                    interstitialAd.showAd(activityRef.get());
                } else {
                    interstitialAd.showAd();
                }
                // Set only after showAd returns, so a throwing show leaves the state at 1 and a
                // later call may try again.
                super.adShown = true;
            } catch (Throwable e) {
                Logger.error(TAG, "showAd error", e);
                if (super.webHookAdapter != null) {
                    super.webHookAdapter.onShowError(super.adSource, 993002, TAG + '_' + e.getClass().getSimpleName());
                }
            }
        } else if (showState == 0) {
            if (super.webHookAdapter != null) {
                super.webHookAdapter.onShowError(super.adSource, 993004, "广告已展示过，请重新请求");
            }
        } else {
            if (super.webHookAdapter != null) {
                super.webHookAdapter.onShowError(super.adSource, 993003, "广告过期，请重新请求");
            }
        }
    }

    @Override
    public void loadAd() {
        if (super.adConfig == null) {
            return;
        }
        // A missing or finishing Activity fails with 992012 before any ad is created.
        if (activityRef.get() == null || activityRef.get().isFinishing()) {
            super.adConfig.onFailure(super.adSource, 992012, "Activity为空或Finished");
            return;
        }
        try {
            try {
                // If this three-argument constructor throws anything, the four-argument one is
                // looked up reflectively and given posId, then slotId.
                this.interstitialAd = new ZjDspInterstitialAd(activityRef.get(), super.adSource.slotId, this);
            } catch (Throwable e) {
                this.interstitialAd = (ZjDspInterstitialAd)
                        Class.forName("com.zj.zjdsp.ad.ZjDspInterstitialAd")
                                .getConstructor(Activity.class,
                                        ZjDspInterstitialAdListener.class,
                                        String.class,
                                        String.class)
                                .newInstance(activityRef.get(), this, super.posId, super.adSource.slotId);

            }
            // The app id falls back from app_id to pm_app_id to platform config 10; it is applied
            // only if non-blank, and a failing setAppId is ignored.
            String appId = super.adSource.extras.getString("app_id");
            if (TextUtils.isEmpty(appId))
                appId = super.adSource.extras.getString("pm_app_id");
            if (TextUtils.isEmpty(appId))
                appId = AdManager.getInstance().getConfig().getPlatformConfig(10).appId;
            if (StringUtils.isNotBlank(appId)) {
                try {
                    interstitialAd.setAppId(appId);
                } catch (Throwable ignored) {
                }
            }
            // Cleared before loading, so the ad stays unshowable (state -1) until
            // onInterstitialAdLoaded sets adLoaded.
            super.adLoaded = false;
            super.adShown = false;
            this.interstitialAd.loadAd();
        } catch (Throwable e) {
            Logger.error(TAG, "loadAd error", e);
            super.adConfig.onFailure(super.adSource, 992002, TAG + '_' + e.getClass().getSimpleName());
        }
    }

    public void onInterstitialAdClicked() {
        if (super.webHookAdapter != null)
            super.webHookAdapter.onClick(super.adSource);
    }

    public void onInterstitialAdClosed() {
        if (super.webHookAdapter != null)
            super.webHookAdapter.onClose(super.adSource);
    }

    public void onInterstitialAdError(ZjDspAdError zjDspAdError) {
        // The error reaches the requester only when one exists, but it is recorded with
        // ImpressionLimiter either way.
        if (null != super.adConfig) {
            super.adConfig.onFailure(super.adSource, zjDspAdError.getErrorCode(), zjDspAdError.getErrorMsg());
        }
        ImpressionLimiter.recordEvent(super.adSource, 4, zjDspAdError.getErrorCode(), zjDspAdError.getErrorMsg());
    }

    public void onInterstitialAdLoaded() {
        // Without a requester the loaded flag stays false, so show reports 993003.
        if (null != super.adConfig) {
            super.adLoaded = true;
            super.adConfig.onSuccess(super.adSource, this);
        }
    }

    public void onInterstitialAdShow() {
        if (super.webHookAdapter != null)
            super.webHookAdapter.onShow(super.adSource);
    }
}
