/*
 * Adapts a reward video ad that can come from one of two sources. When the item config carries a
 * load URL, loadAd builds a RewardVideoAdCore at once and reports success. Otherwise it creates a
 * ZjDspRewardVideoAd and waits for the video-cached callback. getAdState decides which path show
 * takes, and the core object wins whenever it exists. As a BiddingAd, getEcpm exposes the SDK's
 * price, setBidResult passes on the win price or a loss reason, and getBidEcpm returns the price
 * stored on a win.
 */
package com.zj.zjsdkplug.internal.ads;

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
import com.zj.zjsdkplug.internal.adconfig.AdConfig;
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

public class RewardVideoAdapter2 extends ShowableAd implements ZjDspRewardVideoAdListener, RewardVideoAdCore.Listener, BiddingAd {
    public static final String TAG = "-320";
    public final WeakReference<Activity> activityRef;
    public ZjDspRewardVideoAd rewardVideoAd;
    public RewardVideoAdCore dspAd;
    /**
     * Copied from AdConfig once and later handed to the core object in show.
     */
    public final boolean bidding;
    /**
     * Written only by a successful setBidResult; 0 until then.
     */
    public int ecpm;

    public RewardVideoAdapter2(Activity activity, AdLoader loader, AdCallback listener, String slotId, ItemConfig itemConfig, AdConfig adConfig) {
        super(loader, listener, slotId, itemConfig);
        this.activityRef = new WeakReference<>(activity);
        this.bidding = adConfig.bidding;
    }

    @Override
    public int getBidEcpm() {
        return ecpm;
    }

    @Override
    public void onError(int code, String message) {
        if (super.listener != null) {
            super.listener.onError(itemConfig, code, message);
        }
        // Reported whether or not a listener is set.
        AdReporter.report(this.itemConfig, 4, code, message);
    }

    @Override
    public void setBidResult(boolean isSuccess, int ecpm, int secondEcpm, int lossCode, int secondTypeOrWinEcpm) {
        try {
            // On a win the stored ecpm is updated and both prices go to the SDK. On a loss
            // BiddingCodes turns the values into the SDK's exposure-failed code and reason. With
            // no SDK ad nothing happens, and exceptions are only logged.
            if (rewardVideoAd != null && isSuccess) {
                this.ecpm = ecpm;
                rewardVideoAd.setBidEcpm(ecpm, secondEcpm);
            } else if (rewardVideoAd != null) {
                Pair<Integer, AdExposureFailedReason> pair = BiddingCodes.buildExposureFailed(secondTypeOrWinEcpm, lossCode, ecpm);
                rewardVideoAd.reportAdExposureFailed(pair.first, pair.second);
            }
        } catch (Throwable t) {
            ZjLogger.logWarnWithStack(TAG, "", t);
        }
    }

    @Override
    public int getEcpm() {
        try {
            if (rewardVideoAd != null) return rewardVideoAd.getEcpm();
        } catch (Throwable t) {
            ZjLogger.logErrorWithStack(TAG, "", t);
        }
        // Returns -2 when there is no SDK ad object or reading its price throws.
        return -2;
    }

    @Override
    public String getPlacementId() {
        return itemConfig != null ? itemConfig.name : "";
    }

    // 1: ready to show, 0: already shown or no longer valid, -1: not loaded
    public final int getAdState() {
        // A core ad counts as ready whenever present, whatever the shown flag says.
        if (dspAd != null) return 1;
        // On the SDK path loaded is set only by onRewardVideoAdVideoCached, so an ad that is only
        // built returns -1.
        if (rewardVideoAd == null || !super.loaded) return -1;
        if (super.shown) return 0;
        try {
            return rewardVideoAd.isValid() ? 1 : 0;
        } catch (Throwable t) {
            // If the validity check throws, the ad is treated as ready and show is tried anyway.
            return 1;
        }
    }

    @Override
    public void show(Activity activity) {
        int adState = getAdState();
        if (adState == 1) {
            try {
                // Set before the Activity check, so after this call getAdState on the SDK path
                // returns 0 even if the attempt stops early.
                super.shown = true;
                Activity show_activity = activity;
                if (show_activity == null) show_activity = activityRef.get();
                if (show_activity == null || show_activity.isFinishing()) {
                    if (super.listener != null) {
                        super.listener.onError(itemConfig, 992012, "Activity为空或Finished");
                    }
                    return;
                }
                if (dspAd != null) {
                    // The core is set up only at show time: setLoaded gets the bidding flag and
                    // this adapter becomes its listener, so core errors arrive through onError.
                    dspAd.setLoaded(bidding);
                    dspAd.setListener(this);
                    dspAd.openAd(show_activity);
                } else {
                    rewardVideoAd.showAD(show_activity);
                }
            } catch (Throwable t) {
                ZjLogger.logErrorWithStack(TAG, "showAd error", t);
                if (super.listener != null) {
                    ErrorReporter.report(t, "", super.listener, itemConfig, 993002);
                }
            }
        } else {
            // State 0 (already shown or invalid) and -1 (not loaded) send different error codes.
            if (adState == 0) {
                if (super.listener != null) {
                    super.listener.onError(itemConfig, 993004, "广告已展示过，请重新请求");
                }
            } else {
                if (super.listener != null) {
                    super.listener.onError(itemConfig, 993003, "");
                }
            }
        }
    }

    @Override
    public void loadAd() {
        if (loader == null) return;

        if (activityRef.get() == null || activityRef.get().isFinishing()) {
            loader.onFailure(itemConfig, 992012, "Activity为空或Finished");
            return;
        }

        // A non-blank URL selects the core path and skips building the SDK ad entirely.
        String dataUrl = getLoadUrl();
        if (StringUtils.isNotBlank(dataUrl)) {
            try {
                // The helper's boolean decides success, and its string is passed to the core's
                // constructor.
                Pair<Boolean, String> pair = CacheDirHelper.ensureCacheDir(0);
                if (pair.first) {
                    String ext_extra = itemConfig.config.getString("");
                    dspAd = new RewardVideoAdCore(posId, 0, pair.second, dataUrl, ext_extra);
                    // Loaded is set and the loader told at once, while the SDK path waits for a
                    // callback.
                    super.loaded = true;
                    loader.onLoaded(itemConfig, this);
                } else {
                    loader.onFailure(itemConfig, 992014, "文件校验失败");
                }
            } catch (Throwable t) {
                ZjLogger.logErrorWithStack(TAG, "load ad error", t);
                // Any exception on this path reports the same failure as a failed check.
                loader.onFailure(itemConfig, 992014, "文件校验失败");
            }
            return;
        }

        try {
            try {
                // If this constructor throws, a four-argument constructor is found by reflection
                // and called with posId as well. Failures there fall through to the outer catch.
                rewardVideoAd = new ZjDspRewardVideoAd(activityRef.get(), itemConfig.name, this);
            } catch (Throwable ignored) {
                // fall back to the constructor taking the slot id as well
                Class<?> aClass = Class.forName("");
                Constructor<?> constructor = aClass.getConstructor(Activity.class, ZjDspRewardVideoAdListener.class, String.class, String.class);
                rewardVideoAd = (ZjDspRewardVideoAd) constructor.newInstance(activityRef.get(), this, posId, itemConfig.name);
            }
            // App id order: app_id, then pm_app_id, then the app id of platform entry 10 in the
            // SDK config. setAppId is called only for a non-blank result.
            String appId = itemConfig.config.getString("app_id");
            if (TextUtils.isEmpty(appId)) appId = itemConfig.config.getString("pm_app_id");
            if (TextUtils.isEmpty(appId))
                appId = ConfigManager.ManagerHolder.getInstance().getSdkConfig().getPlatformInfo(10).appId;
            if (StringUtils.isNotBlank(appId)) {
                try {
                    rewardVideoAd.setAppId(appId);
                } catch (Throwable ignored) {
                }
            }
            try {
                // With the default 15, shaking is enabled with force 15, and 0 disables it.
                // falling 0 disables the falling view. enable_slide 0, the default, passes true to
                // isEnableSlideView. download_confirm 1 turns confirmation on. An exception skips
                // the remaining settings.
                int shakePower = itemConfig.config.getInt("shake_power", 15);
                rewardVideoAd.isShakeable(shakePower != 0);
                rewardVideoAd.setShakeRequireForce(shakePower);
                rewardVideoAd.isDisableFallingView(itemConfig.config.getInt("falling", 1) == 0);
                rewardVideoAd.isEnableSlideView(itemConfig.config.getInt("enable_slide", 0) == 0);
                rewardVideoAd.isDownloadConfirm(itemConfig.config.getInt("download_confirm", 0) == 1);
            } catch (Throwable ignored) {
            }
            // Reset before loadAd so values left by an earlier load are not seen while the new one
            // is pending.
            super.loaded = false;
            super.shown = false;
            rewardVideoAd.loadAd();
        } catch (Throwable t) {
            ZjLogger.logErrorWithStack(TAG, "loadAd error", t);
            ErrorCallbackReporter.report(t, TAG + "_", loader, itemConfig, 992002);
        }
    }

    /**
     * lv_url_fix wins over lv_url; if both are empty, loadAd takes the SDK path.
     */
    public final String getLoadUrl() {
        String url = itemConfig.config.getString("lv_url_fix");
        if (TextUtils.isEmpty(url)) url = itemConfig.config.getString("lv_url");
        return url;
    }

    @Override
    public void onRewardVideoAdClick() {
        if (super.listener != null) super.listener.onClick(itemConfig);
    }

    @Override
    public void onRewardVideoAdClose() {
        if (super.listener != null) super.listener.onClose(itemConfig);
    }

    @Override
    public void onRewardVideoAdError(ZjDspAdError error) {
        if (loader != null) loader.onFailure(itemConfig, error.getErrorCode(), error.getErrorMsg());
        AdReporter.report(this.itemConfig, 4, error.getErrorCode(), error.getErrorMsg());
    }

    @Override
    public void onRewardVideoAdLoaded(String adId) {

    }

    @Override
    public void onRewardVideoAdReward(String rewardInfo) {
        // The reward goes out as onInfo with null data; the reward string is not passed on.
        if (super.listener != null) super.listener.onInfo(itemConfig, null);
    }

    @Override
    public void onRewardVideoAdShow() {
        if (super.listener != null) super.listener.onShow(itemConfig);
    }

    @Override
    public void onRewardVideoAdShowError(ZjDspAdError error) {
        if (super.listener != null)
            super.listener.onError(itemConfig, error.getErrorCode(), error.getErrorMsg());
        AdReporter.report(this.itemConfig, 4, error.getErrorCode(), error.getErrorMsg());
    }

    @Override
    public void onRewardVideoAdVideoCached() {
        // Without a loader the loaded flag stays false, so getAdState keeps returning -1.
        if (loader != null) {
            super.loaded = true;
            loader.onLoaded(itemConfig, this);
        }
    }

    @Override
    public void onRewardVideoAdVideoComplete() {
        if (super.listener != null) super.listener.onPlayEnd(itemConfig);
    }

}
