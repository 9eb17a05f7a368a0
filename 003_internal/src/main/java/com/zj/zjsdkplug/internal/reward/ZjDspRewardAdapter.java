/*
 * Adapts a ZjDspRewardVideoAd to AdWrapperBase, with two load paths chosen by getVideoUrl. When
 * the item config holds a video URL, a local RewardVideoAdCore is built over a prepared cache
 * directory and reported loaded at once. Otherwise an SDK ad is created, configured with app id,
 * volume, reward options and interaction flags, and loaded; readiness then arrives through
 * onRewardVideoAdVideoCached. showAd plays whichever of the two exists, and BiddingAd support
 * reads the SDK price and reports bid wins or losses back to the SDK ad.
 */
package com.zj.zjsdkplug.internal.reward;

import com.zj.zjsdkplug.internal.bidding.BiddingCodes;
import android.app.Activity;
import android.text.TextUtils;
import android.util.Pair;

import com.zj.zjdsp.ad.ZjDspRewardVideoAd;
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
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class ZjDspRewardAdapter extends AdWrapperBase implements ZjDspRewardVideoAdListener, RewardVideoAdCore.Listener, BiddingAd {
    public static final String LOG_TAG = "-216";
    public final WeakReference<Activity> activityRef;

    /**
     * Set only on the SDK path; it stays null when a video URL selected the local core.
     */
    public ZjDspRewardVideoAd rewardVideoAd;

    /**
     * Holds the winning price stored by updateBidEcpm; it stays 0 until a win is reported.
     */
    public int bidEcpm;
    /**
     * Set only on the video URL path. Its presence makes getAdStatus return 1 and makes showAd
     * open it instead of the SDK ad.
     */
    public RewardVideoAdCore videoAdCore;

    public ZjDspRewardAdapter(Activity activity, AdLoader adLoader, AdCallback adCallback, String posId, ItemConfig itemConfig, AdConfig3 adConfig) {
        super(adLoader, adCallback, posId, itemConfig, adConfig);
        activityRef = new WeakReference<>(activity);
        extras.put("type", 3);
    }

    @Override
    public void showAd(Activity activity) {
        int adStatus = getAdStatus();
        if (adStatus == 1) {
            try {
                if (adCallback != null) {
                    adCallback.onComplete(itemConfig);
                }
                if (videoAdCore != null) {
                    // Receives the negated mute flag, the same value setVolumeOn gets on the SDK
                    // path.
                    videoAdCore.setLoaded(!this.adConfig.mute);
                    videoAdCore.setListener(this);
                    videoAdCore.openAd(activity);
                } else {
                    rewardVideoAd.showAD(activity);
                }
                // Clearing ready makes getAdStatus return -1 on the SDK path after a show; the
                // core path ignores ready.
                ready = false;
            } catch (Throwable t) {
                ZjLogger.logErrorWithStack(LOG_TAG, "showAd error", t);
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
        // Cleared before any early return, so a rejected load also leaves the adapter not ready.
        ready = false;
        if (this.adLoader == null) {
            return;
        }
        if (this.activityRef.get() == null || this.activityRef.get().isFinishing()) {
            this.adLoader.onFailure(this.itemConfig, 992012, "Activity为空或Finished");
            return;
        }
        String videoUrl = this.getVideoUrl();
        // A non-blank URL selects the local core path, which needs no SDK request.
        if (StringUtils.isNotBlank(videoUrl)) {
            int layoutId = 0;
            try {
                Pair<Boolean, String> cache = CacheDirHelper.ensureCacheDir(layoutId);
                // first says whether the cache directory is usable; second is the path handed to
                // the core.
                if (cache.first) {
                    String ext = itemConfig.config.getString("");
                    videoAdCore = new RewardVideoAdCore(posId, layoutId, cache.second, videoUrl, ext);
                    // Loaded is reported synchronously, with no network round trip.
                    ready = true;
                    adLoader.onLoaded(itemConfig, this);
                } else {
                    adLoader.onFailure(itemConfig, 992014, "文件校验失败");
                }
            } catch (Throwable t) {
                ZjLogger.logErrorWithStack(LOG_TAG, "load ad error", t);
                adLoader.onFailure(itemConfig, 992014, "文件校验失败");
            }
        } else {
            try {
                try {
                    // If the direct constructor throws, the fallback below uses a constructor
                    // taking the activity, the listener, posId and the item name.
                    rewardVideoAd = new ZjDspRewardVideoAd(activityRef.get(), itemConfig.name, this);
                } catch (Throwable t) {
                    // Fall back to reflective construction
                    Class<?> clazz = Class.forName("");
                    Constructor<?> constructor = clazz.getConstructor(Activity.class, ZjDspRewardVideoAdListener.class, String.class, String.class);
                    rewardVideoAd = (ZjDspRewardVideoAd) constructor.newInstance(activityRef.get(), this, posId, itemConfig.name);
                }

                // The app id is looked up in order: the item's app_id, then pm_app_id, then the
                // appId of a platform entry in the global SDK config. It is applied only when
                // non-blank.
                String apId = itemConfig.config.getString("app_id");
                if (TextUtils.isEmpty(apId)) {
                    apId = itemConfig.config.getString("pm_app_id");
                }
                if (TextUtils.isEmpty(apId)) {
                    apId = ConfigManager.ManagerHolder.getInstance().getSdkConfig().getPlatformInfo(10).appId;
                }
                if (StringUtils.isNotBlank(apId)) {
                    // Each setter has its own try so a method missing from the SDK does not stop
                    // the load.
                    try {
                        rewardVideoAd.setAppId(apId);
                    } catch (Throwable ignore) {
                    }
                }
                try {
                    rewardVideoAd.setVolumeOn(!adConfig.mute);
                } catch (Throwable ignore) {
                }
                try {
                    // When this options object cannot be used, the fallback stops at the first
                    // setter that fails, and the setters after it are left unset.
                    ZjDspRewardVideoAd.RewardOptions rewardOptions = new ZjDspRewardVideoAd.RewardOptions();
                    rewardOptions.userId = adConfig.userId;
                    rewardOptions.rewardName = adConfig.rewardName;
                    rewardOptions.rewardAmount = adConfig.rewardCount;
                    rewardOptions.extraData = adConfig.extra;
                    rewardVideoAd.setRewardOptions(rewardOptions);
                } catch (Throwable t) {
                    // Set the reward fields one by one through reflection
                    try {
                        Method setUserId = rewardVideoAd.getClass().getMethod("setUserId", String.class);
                        setUserId.invoke(rewardVideoAd, this.adConfig.userId);
                        Method setRewardName = rewardVideoAd.getClass().getMethod("setRewardName", String.class);
                        setRewardName.invoke(rewardVideoAd, this.adConfig.rewardName);
                        Method setRewardAmount = rewardVideoAd.getClass().getMethod("setRewardAmount", int.class);
                        setRewardAmount.invoke(rewardVideoAd, this.adConfig.rewardCount);
                        Method setExtra = rewardVideoAd.getClass().getMethod("setExtra", String.class);
                        setExtra.invoke(rewardVideoAd, this.adConfig.extra);
                    } catch (Throwable ignore) {
                    }
                }
                try {
                    // shake_power defaults to 15. A value of 0 disables shaking, while any other
                    // value enables it and becomes the required force; for example, 15 gives
                    // isShakeable(true) with force 15.
                    int shakeForce = this.itemConfig.config.getInt("shake_power", 15);
                    rewardVideoAd.isShakeable(shakeForce != 0);
                    rewardVideoAd.setShakeRequireForce(shakeForce);
                    // falling defaults to 1, which keeps the falling view; only 0 disables it.
                    int falling = this.itemConfig.config.getInt("falling", 1);
                    rewardVideoAd.isDisableFallingView(falling == 0);
                    int enableSlider = this.itemConfig.config.getInt("enable_slide", 0);
                    rewardVideoAd.isEnableSlideView(enableSlider == 0);
                    // download_confirm defaults to 0; only the value 1 turns download confirmation
                    // on.
                    int downloadConfirm = this.itemConfig.config.getInt("download_confirm", 0);
                    rewardVideoAd.isDownloadConfirm(downloadConfirm == 1);
                } catch (Throwable ignore) {
                }
                // Reached even if the optional configuration steps above failed; success is
                // signalled later by onRewardVideoAdVideoCached.
                rewardVideoAd.loadAd();
            } catch (Throwable t) {
                ZjLogger.logErrorWithStack(LOG_TAG, "loadAd error", t);
                ErrorCallbackReporter.report(t, LOG_TAG + "_", this.adLoader, this.itemConfig, 992002);
            }
        }
    }

    @Override
    public int getBidEcpm() {
        return bidEcpm;
    }

    @Override
    public void onError(int errCode, String errDesc) {
        if (adCallback != null) {
            adCallback.onError(itemConfig, errCode, errDesc);
        }
        AdReporter.report(itemConfig, 4, errCode, errDesc);
    }

    @Override
    public void updateBidEcpm(boolean isWon, int secondPrice, int winEcpm, int failCode, int adn) {
        // On a win, secondPrice is stored and passed to the SDK with winEcpm. On a loss,
        // BiddingCodes turns adn, failCode and secondPrice into an Integer and an
        // AdExposureFailedReason for the exposure-failed report. With no SDK ad, as on the URL
        // path, nothing is reported.
        try {
            if (rewardVideoAd != null && isWon) {
                bidEcpm = secondPrice;
                rewardVideoAd.setBidEcpm(secondPrice, winEcpm);
            } else if (rewardVideoAd != null) {
                Pair pair = BiddingCodes.buildExposureFailed(adn, failCode, secondPrice);
                rewardVideoAd.reportAdExposureFailed((Integer) pair.first, (AdExposureFailedReason) pair.second);
            }
        } catch (Throwable t) {
            ZjLogger.logWarnWithStack(LOG_TAG, "", t);
        }
    }

    @Override
    public int getEcpm() {
        // -2 is returned when there is no SDK ad, as on the URL path, or when getEcpm throws.
        int ecpm = -2;
        try {
            if (rewardVideoAd != null) {
                ecpm = rewardVideoAd.getEcpm();
            }
        } catch (Throwable t) {
            ZjLogger.logErrorWithStack(LOG_TAG, "", t);
        }
        return ecpm;
    }

    @Override
    public String getPosId() {
        return itemConfig != null ? itemConfig.name : "";
    }

    // 1 = ready, 0 = no longer valid, -1 = not loaded
    @Override
    public int getAdStatus() {
        // The local core path always reports ready. The SDK path needs both ready and isValid.
        if (videoAdCore == null) {
            if (rewardVideoAd == null || !ready) {
                return -1;
            }
            try {
                return rewardVideoAd.isValid() ? 1 : 0;
            } catch (Throwable t) {
                return 1;
            }
        } else {
            return 1;
        }
    }

    @Override
    public void show() {
        Activity activity = activityRef.get();
        showAd(activity);
    }


    @Override
    public void onRewardVideoAdReward(String arg) {
        if (adCallback != null) {
            adCallback.onInfo(itemConfig, extras);
        }
    }

    @Override
    public void onRewardVideoAdLoaded(String adUnitId) {

    }

    @Override
    public void onRewardVideoAdVideoCached() {
        if (adLoader != null) {
            // onLoaded is signalled only once the video is cached, so a show does not start before
            // the media is available.
            ready = true;
            adLoader.onLoaded(itemConfig, this);
        }
    }

    @Override
    public void onRewardVideoAdShow() {
        if (adCallback != null) {
            adCallback.onShow(itemConfig);
        }
    }

    @Override
    public void onRewardVideoAdClick() {
        if (adCallback != null) {
            adCallback.onClick(itemConfig);
        }
    }

    @Override
    public void onRewardVideoAdClose() {
        if (adCallback != null) {
            adCallback.onClose(itemConfig);
        }
    }

    @Override
    public void onRewardVideoAdVideoComplete() {
        if (adCallback != null) {
            adCallback.onPlayEnd(itemConfig);
        }
    }

    @Override
    public void onRewardVideoAdError(ZjDspAdError zjDspAdError) {
        if (adLoader != null) {
            adLoader.onFailure(itemConfig, zjDspAdError.getErrorCode(), zjDspAdError.getErrorMsg());
        }
        AdReporter.report(itemConfig, 4, zjDspAdError.getErrorCode(), zjDspAdError.getErrorMsg());
    }

    @Override
    public void onRewardVideoAdShowError(ZjDspAdError zjDspAdError) {
        if (adCallback != null) {
            adCallback.onError(itemConfig, zjDspAdError.getErrorCode(), zjDspAdError.getErrorMsg());
        }
        AdReporter.report(itemConfig, 4, zjDspAdError.getErrorCode(), zjDspAdError.getErrorMsg());
    }


    public final String getVideoUrl() {
        // lv_url_fix takes precedence; lv_url is used only when it is empty. The result may be
        // blank, which loadAd checks with isNotBlank to pick the SDK path.
        String lv_url = itemConfig.config.getString("lv_url_fix");
        if (TextUtils.isEmpty(lv_url)) {
            lv_url = itemConfig.config.getString("lv_url");
        }
        return lv_url;
    }
}
