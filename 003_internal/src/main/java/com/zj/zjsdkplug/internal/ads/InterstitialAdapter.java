/*
 * Wraps a WindMill interstitial ad so that one adapter carries it through load and show. loadAd
 * builds a fresh request and SDK ad against the weakly held Activity. The SDK listener methods on
 * this class pass load success or failure to the AdLoader, and events during display to the
 * AdCallback. show depends on the SDK's own readiness check, not on the inherited loaded flag.
 * Closing the ad destroys the SDK object, so another loadAd is needed before the next show.
 */
package com.zj.zjsdkplug.internal.ads;

import android.app.Activity;

import com.windmill.sdk.WindMillError;
import com.windmill.sdk.interstitial.WMInterstitialAd;
import com.windmill.sdk.interstitial.WMInterstitialAdListener;
import com.windmill.sdk.interstitial.WMInterstitialAdRequest;
import com.windmill.sdk.models.AdInfo;
import com.zj.zjsdkplug.internal.adcallback.AdCallback;
import com.zj.zjsdkplug.internal.adinfo.AdInfoUtils;
import com.zj.zjsdkplug.internal.banner.ErrorCallbackReporter;
import com.zj.zjsdkplug.internal.banner.ErrorReporter;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.loader.AdLoader;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.util.ZjLogger;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

public class InterstitialAdapter extends ShowableAd implements WMInterstitialAdListener {
    public static final String TAG = "-325";
    /**
     * Held weakly so the adapter does not keep the Activity alive; every use reads it again and
     * treats null as a failure.
     */
    public final WeakReference<Activity> activityRef;
    public WMInterstitialAd interstitialAd;

    public InterstitialAdapter(Activity activity, AdLoader loader, AdCallback listener, String slotId, ItemConfig itemConfig) {
        super(loader, listener, slotId, itemConfig);
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void show(Activity activity) {
        if (isAdReady()) {
            try {
                Activity show_activity = activity;
                // Falls back to the Activity captured at construction when the caller passes none.
                if (show_activity == null) show_activity = activityRef.get();
                if (show_activity == null || show_activity.isFinishing()) {
                    if (super.listener != null)
                        super.listener.onError(itemConfig, 992012, "Activity为空或Finished");
                    return;
                }
                interstitialAd.show(show_activity, null);
                // Set only after show returns without throwing, so a failed show leaves the flag
                // false.
                super.shown = true;
            } catch (Throwable t) {
                ZjLogger.logErrorWithStack(TAG, "show error", t);
                if (super.listener != null) {
                    ErrorReporter.report(t, "", super.listener, itemConfig, 993002);
                }
            }
        } else {
            // Not ready covers both an ad that never loaded and one already used, and both send
            // the same error.
            if (super.listener != null) {
                super.listener.onError(itemConfig, 993004, "广告已展示过，请重新请求");
            }
        }

    }

    @Override
    public void loadAd() {
        if (loader == null) return;
        // Checked before anything is reset, so a failed precondition leaves the previous ad and
        // flags as they were.
        if (activityRef.get() == null || activityRef.get().isFinishing()) {
            loader.onFailure(itemConfig, 992012, "Activity为空或Finished");
            return;
        }
        super.loaded = false;
        super.shown = false;
        try {
            // Each load starts from a newly built SDK object; the previous one is destroyed and
            // dropped first.
            if (interstitialAd != null) {
                interstitialAd.destroy();
                interstitialAd = null;
            }

            WMInterstitialAdRequest pmAdRequest = new WMInterstitialAdRequest(itemConfig.name, "", null);
            // setEnableKeepOn may not exist in every SDK version
            try {
                Class<? extends WMInterstitialAdRequest> aClass = pmAdRequest.getClass();
                // getDeclaredMethod only finds a method declared on that exact class, not an
                // inherited one. Any failure here is swallowed, so the load goes on without the
                // option.
                Method setEnableKeepOnMethod = Class.forName(aClass.getName()).getDeclaredMethod("setEnableKeepOn", boolean.class);
                setEnableKeepOnMethod.invoke(pmAdRequest, Boolean.TRUE);
            } catch (Throwable ignored) {
            }

            interstitialAd = new WMInterstitialAd(activityRef.get(), pmAdRequest);
            // The listener is attached before loadAd, so load callbacks reach this adapter.
            interstitialAd.setInterstitialAdListener(this);
            interstitialAd.loadAd();
        } catch (Throwable t) {
            ZjLogger.logErrorWithStack(TAG, "load error", t);
            // Any exception during setup goes to the loader as a failure instead of leaving the
            // method.
            ErrorCallbackReporter.report(t, TAG + "_", loader, itemConfig, 992002);
        }
    }

    /**
     * An exception from the SDK check counts as not ready, so show reports an error instead of
     * throwing.
     */
    public final boolean isAdReady() {
        try {
            return interstitialAd != null && interstitialAd.isReady();
        } catch (Throwable t) {
            return false;
        }
    }

    @Override
    public void onInterstitialAdClicked(AdInfo placementId) {
        if (super.listener != null) super.listener.onClick(itemConfig);
    }

    @Override
    public void onInterstitialAdClosed(AdInfo placementId) {
        if (super.listener != null) {
            // The listener always gets onInfo with null data before onClose.
            super.listener.onInfo(itemConfig, null);
            super.listener.onClose(itemConfig);
        }
        if (interstitialAd != null) {
            try {
                // The field keeps the destroyed object; the next loadAd destroys it again before
                // replacing it.
                interstitialAd.destroy();
            } catch (Throwable t) {
                ZjLogger.logErrorWithStack(TAG, "destroy error", t);
            }
        }
    }

    @Override
    public void onInterstitialAdLoadError(WindMillError error, String placementId) {
        if (loader != null) {
            // Both the loader failure and the report are skipped when there is no loader.
            loader.onFailure(itemConfig, error.getErrorCode(), error.getMessage());
            AdReporter.report(this.itemConfig, 4, error.getErrorCode(), error.getMessage());
        }
    }

    @Override
    public void onInterstitialAdLoadSuccess(String placementId) {
        if (loader != null) loader.onLoaded(itemConfig, this);
    }

    @Override
    public void onInterstitialAdPlayEnd(AdInfo placementId) {
        if (super.listener != null) super.listener.onPlayEnd(itemConfig);
    }

    @Override
    public void onInterstitialAdPlayError(WindMillError error, String placementId) {
        if (super.listener != null) {
            super.listener.onError(itemConfig, 993006, "");
            AdReporter.report(this.itemConfig, 4, error.getErrorCode(), error.getMessage());
        }
    }

    @Override
    public void onInterstitialAdPlayStart(AdInfo placementId) {
        // The AdInfo argument supplies the network placement id, network id and network name
        // passed to onResult.
        if (super.listener != null)
            super.listener.onResult(itemConfig,
                    placementId.getNetworkPlacementId(),
                    AdInfoUtils.getNetworkId(placementId),
                    AdInfoUtils.getNetworkName(placementId)
            );
    }
}
