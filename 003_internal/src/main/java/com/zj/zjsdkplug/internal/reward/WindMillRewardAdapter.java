/*
 * Wraps a WMRewardAd rewarded video in the AdWrapperBase contract. loadAd builds a request from
 * the item and ad configuration, registers this object as the listener and starts loading. The SDK
 * callbacks are then forwarded to the AdLoader for load success or failure, and to the AdCallback
 * for play, click, close, reward and error events. showAd checks getAdStatus first, so a show
 * reaches the SDK only when the ad reports ready. loadAd must run before showing, because until
 * then rewardAd is null and the status is -1.
 */
package com.zj.zjsdkplug.internal.reward;

import android.app.Activity;

import com.windmill.sdk.WindMillError;
import com.windmill.sdk.models.AdInfo;
import com.windmill.sdk.reward.WMRewardAd;
import com.windmill.sdk.reward.WMRewardAdListener;
import com.windmill.sdk.reward.WMRewardAdRequest;
import com.windmill.sdk.reward.WMRewardInfo;
import com.zj.zjsdkplug.internal.adcallback.AdCallback;
import com.zj.zjsdkplug.internal.adconfig.AdConfig3;
import com.zj.zjsdkplug.internal.adinfo.AdInfoUtils;
import com.zj.zjsdkplug.internal.banner.ErrorCallbackReporter;
import com.zj.zjsdkplug.internal.banner.ErrorReporter;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.loader.AdLoader;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.util.ZjLogger;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.HashMap;

public class WindMillRewardAdapter extends AdWrapperBase implements WMRewardAdListener {
    public static final String LOG_TAG = "-223";
    /**
     * Held weakly so the adapter does not keep the Activity alive; every use calls get() again and
     * may see null.
     */
    public final WeakReference<Activity> activityRef;
    public WMRewardAd rewardAd;

    public WindMillRewardAdapter(Activity activity, AdLoader adLoader, AdCallback adCallback, String posId, ItemConfig itemConfig, AdConfig3 adConfig) {
        super(adLoader, adCallback, posId, itemConfig, adConfig);
        activityRef = new WeakReference<>(activity);
        // The extras map is handed to onInfo when a reward is granted in onVideoRewarded.
        extras.put("type", 3);
    }

    @Override
    public void showAd(Activity activity) {
        int adStatus = getAdStatus();
        // Status 1 shows the ad. Status 0 (loaded but not ready) and status -1 (nothing loaded)
        // each get their own error code instead.
        if (adStatus == 1) {
            try {
                if (adCallback != null) {
                    // onComplete is sent before show is tried, so the callback receives it even
                    // when show throws.
                    adCallback.onComplete(itemConfig);
                }
                rewardAd.show(activity, null);
            } catch (Throwable t) {
                ZjLogger.logErrorWithStack(LOG_TAG, "show error", t);
                if (adCallback != null) {
                    ErrorReporter.report(t, "", adCallback, itemConfig, 993002);
                }
            }
        } else if (adStatus == 0) {
            if (adCallback != null) {
                adCallback.onError(itemConfig, 993004, "广告已展示过，请重新请求");
            }
        } else {
            if (adCallback != null) {
                adCallback.onError(itemConfig, 993003, "");
            }
        }
    }

    @Override
    public void loadAd() {
        // With no loader there is nowhere to report a failure, so the load is dropped silently.
        if (adLoader == null) {
            return;
        }
        if (activityRef.get() == null || activityRef.get().isFinishing()) {
            adLoader.onFailure(itemConfig, 992012, "Activity为空或Finished");
            return;
        }
        // Cleared so the previous load's readiness does not linger; onVideoAdLoadSuccess sets it
        // again.
        ready = false;
        try {
            HashMap options = null;
            // Options are built only when flag is set and level is above 1; otherwise null options
            // go into the request.
            if (adConfig.flag && adConfig.level > 1) {
                options = new HashMap<>();
                options.put("extra", adConfig.extra);
            }
            WMRewardAdRequest request = new WMRewardAdRequest(itemConfig.name, adConfig.userId, options);
            try {
                // Called by reflection so SDK builds without setEnableKeepOn still load; any
                // failure here is ignored.
                Class<?> clazz = Class.forName(request.getClass().getName());
                Method method = clazz.getDeclaredMethod("setEnableKeepOn", boolean.class);
                method.invoke(request, true);
            } catch (Throwable ignore) {
            }
            // Each load replaces the previous ad object. The listener is attached before loadAd so
            // no early callback is missed.
            rewardAd = new WMRewardAd(activityRef.get(), request);
            rewardAd.setRewardedAdListener(this);
            rewardAd.loadAd();
        } catch (Throwable t) {
            ZjLogger.logErrorWithStack(LOG_TAG, "load error", t);
            ErrorCallbackReporter.report(t, LOG_TAG + "_", adLoader, itemConfig, 992002);
        }
    }

    // 1 = ready, 0 = not ready, -1 = not loaded
    @Override
    public int getAdStatus() {
        if (rewardAd == null) {
            return -1;
        }
        try {
            return rewardAd.isReady() ? 1 : 0;
        } catch (Throwable t) {
            return 1;
        }
    }

    @Override
    public void show() {
        Activity activity = activityRef.get();
        showAd(activity);
    }

    @Override
    public void onVideoAdLoadSuccess(String placementId) {
        // ready is set and onLoaded sent only when a loader exists.
        if (adLoader != null) {
            ready = true;
            adLoader.onLoaded(itemConfig, this);
        }
    }

    @Override
    public void onVideoAdPlayStart(AdInfo adInfo) {
        if (adCallback != null) {
            // Reports which network placement, network id and network name are playing, taken from
            // the AdInfo through AdInfoUtils.
            adCallback.onResult(itemConfig, adInfo.getNetworkPlacementId(), AdInfoUtils.getNetworkId(adInfo), AdInfoUtils.getNetworkName(adInfo));
        }
    }

    @Override
    public void onVideoAdPlayEnd(AdInfo adInfo) {
        if (adCallback != null) {
            adCallback.onPlayEnd(itemConfig);
        }
    }

    @Override
    public void onVideoAdClosed(AdInfo adInfo) {
        adCallback.onClose(itemConfig);
    }

    @Override
    public void onVideoAdPlayError(WindMillError error, String sdid) {
        if (adCallback != null) {
            adCallback.onError(itemConfig, 993006, error.getMessage());
        }
        // The play error goes to AdReporter even when no callback is registered.
        AdReporter.report(itemConfig, 4, error.getErrorCode(), error.getMessage());
    }

    @Override
    public void onVideoAdClicked(AdInfo adInfo) {
        if (adCallback != null) {
            adCallback.onClick(itemConfig);
        }
    }

    @Override
    public void onVideoAdLoadError(WindMillError error, String sdid) {
        if (adLoader != null) {
            adLoader.onFailure(itemConfig, error.getErrorCode(), error.getMessage());
            AdReporter.report(itemConfig, 4, error.getErrorCode(), error.getMessage());
        }
    }

    @Override
    public void onVideoRewarded(AdInfo adInfo, WMRewardInfo wmRewardInfo) {
        if (adCallback != null) {
            try {
                // Only a granted reward triggers onInfo; an exception from isReward is logged and
                // swallowed.
                if (wmRewardInfo.isReward()) {
                    adCallback.onInfo(itemConfig, extras);
                }
            } catch (Throwable t) {
                ZjLogger.logErrorWithStack(LOG_TAG, "isReward error", t);
            }
        }
    }
}
