/*
 * Wraps a full-screen video ad behind the loader and callback contract of AdWrapperBase. At load
 * time it picks one of two paths. If the item config holds an lv_url (or its lv_url_fix override),
 * it prepares a cache directory and builds a RewardVideoAdCore request. Otherwise it creates a
 * ZjDspFullVideoAd, configures it from the item config and starts its load. Load results go to the
 * AdLoader through onLoaded/onFailure, while show-time events go to the AdCallback. The ready flag
 * and the two ad fields are shared state: getAdStatus reads them, showAd consumes them, and
 * reportBidResult feeds bidding results back into the SDK ad.
 */
package com.zj.zjsdkplug.internal.reward;

import com.zj.zjsdkplug.internal.bidding.BiddingCodes;
import android.app.Activity;
import android.text.TextUtils;
import android.util.Pair;

import com.zj.zjdsp.ad.ZjDspFullVideoAd;
import com.zj.zjdsp.ad.ZjDspRewardVideoAdListener;
import com.zj.zjdsp.ad.assist.AdExposureFailedReason;
import com.zj.zjdsp.ad.assist.ZjDspAdError;
import com.zj.zjsdkplug.internal.adcallback.AdCallback;
import com.zj.zjsdkplug.internal.adcore.BiddingAd;
import com.zj.zjsdkplug.internal.adconfig.AdConfig3;
import com.zj.zjsdkplug.internal.banner.ErrorCallbackReporter;
import com.zj.zjsdkplug.internal.banner.ErrorReporter;
import com.zj.zjsdkplug.internal.config.ConfigManager;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.loader.AdLoader;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.reward2.CacheDirHelper;
import com.zj.zjsdkplug.internal.reward2.RewardVideoAdCore;
import com.zj.zjsdkplug.internal.util.StringUtils;
import com.zj.zjsdkplug.internal.util.ZjLogger;

import java.lang.ref.WeakReference;

public class FullVideoAdController extends AdWrapperBase implements ZjDspRewardVideoAdListener, RewardVideoAdCore.Listener, BiddingAd {
    public static final String TAG = "-217";
    /**
     * Held weakly so the controller does not keep the Activity alive; loadAd checks for null or
     * finishing, but showAdInActivity passes whatever get() returns.
     */
    public final WeakReference<Activity> activityRef;
    public ZjDspFullVideoAd fullVideoAd;
    /**
     * Set only when reportBidResult reports a win; it stays 0 otherwise.
     */
    public int bidEcpm;
    /**
     * Non-null only on the lv_url path, and its presence alone makes getAdStatus report 1.
     */
    public RewardVideoAdCore adRequest;

    public FullVideoAdController(Activity activity, AdLoader adLoader, AdCallback loadResultCallback, String posId, ItemConfig itemConfig, AdConfig3 adConfig3) {
        super(adLoader, loadResultCallback, posId, itemConfig, adConfig3);
        this.activityRef = new WeakReference<>(activity);
        extras.put("type", 1);
    }

    @Override
    public int getBidEcpm() {
        return bidEcpm;
    }

    // 1: ready to show, 0: already shown / no longer valid, -1: not loaded
    @Override
    public int getAdStatus() {
        // The lv_url request counts as showable as soon as it exists, with no ready flag or
        // validity check.
        if (adRequest != null) {
            return 1;
        }

        if (fullVideoAd == null || !ready) {
            return -1;
        }

        // Defaults to valid, so an exception thrown by isValid still lets the ad be shown.
        boolean isValid = true;
        try {
            isValid = fullVideoAd.isValid();
        } catch (Throwable e) {
        }

        return isValid ? 1 : 0;
    }

    @Override
    public void showAdInActivity() {
        showAd(activityRef.get());
    }

    @Override
    public void reportBidResult(boolean isWinner, int price, int price_priority, int reason, int win_price) {
        try {
            // On a win, the price becomes bidEcpm and is passed to the SDK ad with its priority.
            // On a loss, the SDK is told why exposure failed, using codes built from the win
            // price, the reason and the own price. Neither happens on the lv_url path, where
            // fullVideoAd is null.
            if (fullVideoAd != null && isWinner) {
                bidEcpm = price;
                fullVideoAd.setBidEcpm(price, price_priority);
            } else if (fullVideoAd != null) {
                Pair<Integer, AdExposureFailedReason> reasonPair = BiddingCodes.buildExposureFailed(win_price, reason, price);

                fullVideoAd.reportAdExposureFailed(reasonPair.first, reasonPair.second);
            }
        } catch (Throwable e) {
            ZjLogger.logWarnWithStack(TAG, "", e);
        }
    }

    @Override
    public void loadAd() {
        // Cleared first, so a reload that fails or is still pending never reports the previous
        // load's ready state.
        ready = false;

        if (adLoader == null) {
            return;
        }

        // Fails early with 992012 because both load paths need a live Activity.
        if (activityRef.get() == null || activityRef.get().isFinishing()) {
            adLoader.onFailure(itemConfig, 992012, "Activity为空或Finished");
            return;
        }

        // A non-blank lv_url selects the RewardVideoAdCore path, and a blank one selects the SDK
        // ad.
        String lvUrl = getLvUrl();
        if (StringUtils.isNotBlank(lvUrl)) {
            try {
                Pair<Boolean, String> pair = CacheDirHelper.ensureCacheDir(0);
                // The pair's first value says whether the cache directory is usable and its second
                // value carries the path. A false result or an exception both fail with 992014.
                if (pair.first) {
                    String code = itemConfig.config.getString("");

                    adRequest = new RewardVideoAdCore(sourceId, 0, pair.second, lvUrl, code);

                    // This path reports loaded immediately, without waiting for any callback from
                    // the request.
                    ready = true;
                    adLoader.onLoaded(itemConfig, this);
                } else {
                    adLoader.onFailure(itemConfig, 992014, "文件校验失败");
                }
            } catch (Throwable e) {
                ZjLogger.logErrorWithStack(TAG, "load ad error", e);
                adLoader.onFailure(itemConfig, 992014, "文件校验失败");
            }
        } else {
            try {
                // If this constructor throws, a reflective constructor with a different argument
                // order is tried. If that also fails, 992002 is reported and loading stops.
                fullVideoAd = new ZjDspFullVideoAd(activityRef.get(), itemConfig.name, this);
            } catch (Throwable e) {
                try {
                    fullVideoAd = (ZjDspFullVideoAd)Class.forName("").getConstructor(Activity.class, ZjDspRewardVideoAdListener.class, String.class, String.class).newInstance(activityRef.get(), this, sourceId, itemConfig.name);
                } catch (Throwable e1) {
                    ZjLogger.logErrorWithStack(TAG, "loadAd error", e1);
                    ErrorCallbackReporter.report(e1, "-217_", adLoader, itemConfig, 992002);

                    return;
                }
            }

            try {
                // The app id comes from app_id, then pm_app_id, then the platform info that
                // ConfigManager's SDK config returns. A blank result means setAppId is never
                // called.
                String appId = itemConfig.config.getString("app_id");
                if (TextUtils.isEmpty(appId)) {
                    appId = itemConfig.config.getString("pm_app_id");
                }
                if (TextUtils.isEmpty(appId)) {
                    appId = ConfigManager.getInstance().getSdkConfig().getPlatformInfo(10).appId;
                }
                if (StringUtils.isNotBlank(appId)) {
                    try {
                        fullVideoAd.setAppId(appId);
                    } catch (Throwable e) {
                    }
                }

                // Each setter is wrapped on its own, so a failing option does not stop the load.
                try {
                    fullVideoAd.setVolumeOn(!adConfig.mute);
                } catch (Throwable e) {
                }

                try {
                    // Shake is on for any non-zero shake_power, which is also passed as the force
                    // (default 15). falling 0 disables the falling view, enable_slide 0 (the
                    // default) enables the slide view, and download_confirm 1 turns confirmation
                    // on. An exception skips the remaining options, but loadAd still runs.
                    int shake_power = itemConfig.config.getInt("shake_power", 15);
                    fullVideoAd.isShakeable(shake_power != 0);
                    fullVideoAd.setShakeRequireForce(shake_power);

                    int falling = itemConfig.config.getInt("falling", 1);
                    fullVideoAd.isDisableFallingView(falling == 0);

                    int enable_slide = itemConfig.config.getInt("enable_slide", 0);
                    fullVideoAd.isEnableSlideView(enable_slide == 0);

                    int download_confirm = itemConfig.config.getInt("download_confirm", 0);
                    fullVideoAd.isDownloadConfirm(download_confirm == 1);
                } catch (Throwable e) {
                }

                // The result arrives asynchronously: success through onRewardVideoAdVideoCached
                // and failure through onRewardVideoAdError.
                fullVideoAd.loadAd();
            } catch (Throwable e) {
                ZjLogger.logErrorWithStack(TAG, "loadAd error", e);
                ErrorCallbackReporter.report(e, "-217_", adLoader, itemConfig, 992002);
            }
        }
    }

    /**
     * Show-time errors go to the AdCallback rather than the loader, and are reported with type 4.
     */
    @Override
    public void onError(int errorCode, String msg) {
        if (callback != null) {
            callback.onError(itemConfig, errorCode, msg);
        }

        AdReporter.report(itemConfig, 4, errorCode, msg);
    }

    /**
     * A non-empty lv_url_fix takes precedence over lv_url.
     */
    public final String getLvUrl() {
        String lv_url_fix = itemConfig.config.getString("lv_url_fix");

        if (TextUtils.isEmpty(lv_url_fix)) {
            return itemConfig.config.getString("lv_url");
        }

        return lv_url_fix;
    }

    /**
     * The loader is not told anything here; it only hears of success once the video is cached.
     */
    public void onRewardVideoAdLoaded(String s) {
    }

    /**
     * The extras, which include type 1 from the constructor, are delivered through onInfo just
     * before onClose.
     */
    @Override
    public void onRewardVideoAdClose() {
        if (callback != null) {
            callback.onInfo(itemConfig, extras);

            callback.onClose(itemConfig);
        }
    }

    @Override
    public void onRewardVideoAdShow() {
        if (callback != null) {
            callback.onShow(itemConfig);
        }
    }

    @Override
    public void onRewardVideoAdClick() {
        if (callback != null) {
            callback.onClick(itemConfig);
        }
    }

    @Override
    public void onRewardVideoAdReward(String s) {
    }

    /**
     * A load failure goes to the loader, while show failures go through onRewardVideoAdShowError
     * to the callback.
     */
    public void onRewardVideoAdError(ZjDspAdError zjDspAdError) {
        if (adLoader != null) {
            adLoader.onFailure(itemConfig, zjDspAdError.getErrorCode(), zjDspAdError.getErrorMsg());
        }

        AdReporter.report(itemConfig, 4, zjDspAdError.getErrorCode(), zjDspAdError.getErrorMsg());
    }

    /**
     * The ad is marked ready only when a loader exists to receive onLoaded.
     */
    public void onRewardVideoAdVideoCached() {
        if (adLoader !=  null) {
            ready = true;
            adLoader.onLoaded(itemConfig, this);
        }
    }

    public void onRewardVideoAdShowError(ZjDspAdError zjDspAdError) {
        if (callback != null) {
            callback.onError(itemConfig, zjDspAdError.getErrorCode(), zjDspAdError.getErrorMsg());
        }

        AdReporter.report(itemConfig, 4, zjDspAdError.getErrorCode(), zjDspAdError.getErrorMsg());
    }

    /**
     * Video completion is forwarded as onPlayEnd, which is separate from the close event.
     */
    public void onRewardVideoAdVideoComplete() {
        if (callback != null) {
            callback.onPlayEnd(itemConfig);
        }
    }

    @Override
    public void showAd(Activity activity) {
        int adStatus = getAdStatus();

        // For status 1, onComplete is sent before the show call. ready is cleared only when that
        // call does not throw; if it throws, 993002 is reported.
        if (adStatus == 1) {
            try {
                if (callback != null) {
                    callback.onComplete(itemConfig);
                }

                if (adRequest != null) {
                    // Receives the inverse of mute, the same value the SDK path passes to
                    // setVolumeOn.
                    adRequest.setLoaded(!adConfig.mute);
                    adRequest.setListener(FullVideoAdController.this);
                    adRequest.openAd(activity);
                } else {
                    fullVideoAd.showAd();
                }

                ready = false;
            } catch (Throwable e) {
                ZjLogger.logErrorWithStack(TAG, "showAd error", e);

                if (callback != null) {
                    ErrorReporter.report(e, "", callback, itemConfig, 993002);
                }
            }
        } else if (adStatus == 0) {
            if (callback != null) {
                callback.onError(itemConfig, 993004, "广告已展示过，请重新请求");
            }
        } else {
            if (callback != null) {
                callback.onError(itemConfig, 993003, "");
            }
        }
    }

    /**
     * Returns -2 when there is no SDK ad (the lv_url path) or when getEcpm throws.
     */
    @Override
    public int getEcpm() {
        try {
            if (fullVideoAd != null) {
                return fullVideoAd.getEcpm();
            }
        } catch (Throwable e) {
            ZjLogger.logErrorWithStack(TAG, "", e);
        }

        return -2;
    }

    /**
     * Falls back to an empty string when itemConfig is null.
     */
    @Override
    public String getSlotId() {
        return itemConfig != null ? itemConfig.name : "";
    }
}
