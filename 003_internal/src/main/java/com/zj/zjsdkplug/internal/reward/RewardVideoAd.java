/*
 * Wraps one reward-video ad slot that is served either from a local video file or from the Dsp
 * network, and forwards its lifecycle to the loader and the app callback. loadAd picks the source:
 * a non-blank video URL in the item config builds a RewardVideoAdCore and reports loaded at once,
 * otherwise a Dsp request is sent and onRewardVideoAdLoad stores the returned ad. getStatus
 * decides whether show may proceed, and show then opens whichever source is present and registers
 * this object as its listener. Play, click, reward, close and error events from either source are
 * relayed to adCallback, and errors are also sent to AdReporter.
 */
package com.zj.zjsdkplug.internal.reward;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Pair;

import com.ipd.dsp.Dsp;
import com.ipd.dsp.ad.DspRewardVideoAd;
import com.ipd.dsp.api.DspLoadManager;
import com.ipd.dsp.request.DspRewardVideoAdRequest;
import com.zj.zjsdkplug.internal.sdk.SdkConfig;
import com.zj.zjsdkplug.internal.adcallback.AdCallback;
import com.zj.zjsdkplug.internal.adcore.BiddingAd;
import com.zj.zjsdkplug.internal.adconfig.AdConfig3;
import com.zj.zjsdkplug.internal.banner.ErrorCallbackReporter;
import com.zj.zjsdkplug.internal.banner.ErrorReporter;
import com.zj.zjsdkplug.internal.bidding.BiddingCodes;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.loader.AdLoader;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.reward2.CacheDirHelper;
import com.zj.zjsdkplug.internal.reward2.RewardVideoAdCore;
import com.zj.zjsdkplug.internal.util.StringUtils;
import com.zj.zjsdkplug.internal.util.ZjLogger;

public class RewardVideoAd extends AdWrapperBase implements DspLoadManager.RewardVideoAdListener, DspRewardVideoAd.InteractionListener, RewardVideoAdCore.Listener, BiddingAd {
    /**
     * Tag passed to ZjLogger for every warning and error logged here.
     */
    public static final String ERROR_CODE = "-216";
    /**
     * Set only by the local-video branch of loadAd; while non-null, getStatus reports ready and
     * show plays this instead of dspAd.
     */
    public RewardVideoAdCore fallbackAd;
    /**
     * Set when the Dsp network delivers an ad; bidding, eCPM, validity and showing on the network
     * path all go through it.
     */
    public DspRewardVideoAd dspAd;
    /**
     * Winning price, stored only when a bid succeeds; stays 0 until then.
     */
    public int price;

    public RewardVideoAd(AdLoader adLoader, AdCallback adCallback, String posId, ItemConfig itemConfig, AdConfig3 adConfig) {
        super(adLoader, adCallback, posId, itemConfig, adConfig);
        // The type entry is carried in extras, which the reward and verify callbacks hand to
        // adCallback.onInfo.
        extras.put("type", 3);
    }

    @Override public int getPrice() {
        return price;
    }

    @Override public void onError(int code, String message) {
        if (adCallback != null) {
            adCallback.onError(itemConfig, code, message);
        }
        AdReporter.report(itemConfig, 4, code, message);
    }

    /**
     * Winning tells the network ad the transfer price; losing tells it the price with the fail
     * reason mapped to the network's code. Nothing happens while dspAd is null, and any throw is
     * logged, not passed on.
     */
    @Override public void onBiddingResult(boolean success, int price, int transferPrice, int calculatePriceType, int biddingFailReason) {
        try {
            if (dspAd != null && success) {
                this.price = price;
                dspAd.biddingSuccess(transferPrice);
            } else if (dspAd != null) {
                int dspReason = BiddingCodes.mapBiddingType(biddingFailReason);
                dspAd.biddingFail(price, dspReason);
            }
        } catch (Throwable e) {
            ZjLogger.logWarnWithStack(ERROR_CODE, "", e);
        }
    }

    /**
     * Returns -2 when no network ad is held (including the local-video path) or when reading it
     * throws.
     */
    @Override public int getEcpm() {
        try {
            if (dspAd != null) {
                return dspAd.getEcpm();
            }
        } catch (Throwable e) {
            ZjLogger.logErrorWithStack(ERROR_CODE, "", e);
        }
        return -2;
    }

    @Override public String getPosId() {
        return itemConfig != null ? itemConfig.name : "";
    }

    /**
     * Returns 1 for ready, 0 for a loaded network ad that is no longer valid, and -1 when nothing
     * usable is loaded. If isValid throws, the status stays 1.
     */
    @Override public int getStatus() {
        // the local video fallback always counts as ready
        int status = 1;
        if (fallbackAd == null) {
            if (dspAd != null && loaded) {
                try {
                    status = dspAd.isValid() ? 1 : 0;
                } catch (Throwable ignored) { }
            } else {
                status = -1;
            }
        }
        return status;
    }

    @Override public void showAd() {
        show(null);
    }

    /**
     * adCallback.onComplete fires before the ad is opened. Clearing loaded afterwards means a
     * second show on the network path gets status -1 and error 993003 rather than 993004.
     */
    @Override public void show(Activity activity) {
        int status = getStatus();
        if (status == 1) {
            try {
                if (adCallback != null) {
                    adCallback.onComplete(itemConfig);
                }
                if (fallbackAd != null) {
                    // The inverted mute setting is applied before opening so playback starts with
                    // the configured sound.
                    fallbackAd.setLoaded(!adConfig.mute);
                    fallbackAd.setListener(this);
                    fallbackAd.openAd(SdkConfig.AppConfigHolder.get().getConfig());
                } else {
                    dspAd.setVolumeOn(!adConfig.mute);
                    dspAd.setInteractionListener(this);
                    dspAd.showRewardVideo(SdkConfig.AppConfigHolder.get().getConfig());
                }
                loaded = false;
            } catch (Throwable e) {
                ZjLogger.logErrorWithStack(ERROR_CODE, "showAd error", e);
                if (adCallback != null) {
                    ErrorReporter.report(e, "", adCallback, itemConfig, 993002);
                }
            }
        } else if (status == 0) {
            if (adCallback != null) {
                adCallback.onError(itemConfig, 993004, "广告已展示过，请重新请求");
            }
        } else {
            if (adCallback != null) {
                adCallback.onError(itemConfig, 993003, "");
            }
        }
    }

    @Override public void loadAd() {
        // Reset first so a failed or pending load never leaves an older ad looking ready to
        // getStatus.
        loaded = false;
        if (adLoader == null) {
            return;
        }
        String videoUrl = getVideoUrl();
        if (StringUtils.isNotBlank(videoUrl)) {
            try {
                // The local path needs a usable cache directory; the pair's first value says
                // whether it is usable and the second is passed to RewardVideoAdCore.
                Pair<Boolean, String> cacheDirPair = CacheDirHelper.ensureCacheDir(0);
                if (cacheDirPair.first) {
                    String downloadConfirmText = itemConfig.config.getString("");
                    this.fallbackAd = new RewardVideoAdCore(context, 0, cacheDirPair.second, videoUrl, downloadConfirmText);
                    loaded = true;
                    // The local path reports success synchronously from loadAd, while the network
                    // path reports later through onRewardVideoAdLoad or onLoadError.
                    adLoader.onLoaded(itemConfig, this);
                } else {
                    adLoader.onFailure(itemConfig, 992014, "文件校验失败");
                }
            } catch (Throwable e) {
                ZjLogger.logErrorWithStack(ERROR_CODE, "load ad error", e);
                adLoader.onFailure(itemConfig, 992014, "文件校验失败");
            }
        } else {
            // Dsp
            try {
                DspLoadManager loadManager = Dsp.getLoadManager();
                // A null load manager means the network has not finished initializing, so the load
                // fails with 992006 and sends no request.
                if (loadManager == null) {
                    if (adLoader != null) {
                        adLoader.onFailure(itemConfig, 992006, "渠道初始化未完成");
                    }
                    return;
                }
                DspRewardVideoAdRequest request = new DspRewardVideoAdRequest(itemConfig.name);
                request.setUserId(adConfig.userId);
                request.setRewardName(adConfig.rewardName);
                request.setRewardAmount(adConfig.rewardCount);
                request.setRewardExtra(adConfig.extra);
                // A per-slot app id overrides the default only when init_switch is 1 and the id is
                // not blank.
                if (itemConfig.config.getInt("init_switch") == 1) {
                    String appId = itemConfig.config.getString("app_id");
                    if (StringUtils.isNotBlank(appId)) {
                        request.setAppId(appId);
                    }
                }
                // These interaction options sit in their own try, so a bad value here is ignored
                // and the request is still sent with whatever was set.
                try {
                    // Default 15: the value becomes the shake force, and 0 turns shaking off.
                    int shakePower = itemConfig.config.getInt("shake_power", 15);
                    request.isShakeable(shakePower != 0);
                    request.setShakeRequireForce(shakePower);
                    // With the default falling value 1 the falling view stays enabled; only 0
                    // disables it.
                    request.isDisableFallingView(itemConfig.config.getInt("falling", 1) == 0);
                    request.isEnableSlideView(itemConfig.config.getInt("enable_slide", 0) == 0);
                    // Download confirmation is on only when download_confirm is exactly 1; the
                    // default 0 leaves it off.
                    request.isDownloadConfirm(itemConfig.config.getInt("download_confirm", 0) == 1);
                } catch (Throwable ignored) { }
                loadManager.loadRewardVideoAd(request, this);
            } catch (Throwable e) {
                ZjLogger.logErrorWithStack(ERROR_CODE, "loadAd error", e);
                ErrorCallbackReporter.report(
                        e, "-216_", adLoader, itemConfig, 992002);
            }
        }
    }

    /**
     * Prefers lv_url_fix over lv_url: with lv_url_fix empty and lv_url set to a URL, that URL is
     * returned, and loadAd takes the local-video branch whenever the result is not blank.
     */
    public final String getVideoUrl() {
        String lvUrlFix = itemConfig.config.getString("lv_url_fix");
        if (TextUtils.isEmpty(lvUrlFix)) {
            return itemConfig.config.getString("lv_url");
        } else {
            return lvUrlFix;
        }
    }

    /**
     * Load failures go to the loader, not adCallback, and are also reported with kind 4.
     */
    @Override public void onLoadError(int errorCode, String errorMsg) {
        if (adLoader != null) {
            adLoader.onFailure(itemConfig, errorCode, errorMsg);
        }
        AdReporter.report(itemConfig, 4, errorCode, errorMsg);
    }

    /**
     * Nothing is stored when adLoader is null, so the ad is dropped and loaded stays false.
     */
    @Override public void onRewardVideoAdLoad(@NonNull DspRewardVideoAd ad) {
        if (adLoader != null) {
            loaded = true;
            dspAd = ad;
            adLoader.onLoaded(itemConfig, this);
        }
    }

    @Override public void onRewardVideoAdShow() {
        if (adCallback != null) {
            adCallback.onShow(itemConfig);
        }
    }

    @Override public void onRewardVideoAdClick() {
        if (adCallback != null) {
            adCallback.onClick(itemConfig);
        }
    }

    /**
     * The trace id is not used; the app receives the same extras as onRewardVideoVerify.
     */
    @Override public void onRewardVideoAdReward(String out_trace_id) {
        if (adCallback != null) {
            adCallback.onInfo(itemConfig, extras);
        }
    }

    @Override public void onRewardVideoAdClose() {
        if (adCallback != null) {
            adCallback.onClose(itemConfig);
        }
    }

    @Override public void onRewardVideoShow() {
        if (adCallback != null) {
            adCallback.onShow(itemConfig);
        }
    }

    @Override public void onRewardVideoClick() {
        if (adCallback != null) {
            adCallback.onClick(itemConfig);
        }
    }

    @Override public void onRewardVideoClose() {
        if (adCallback != null) {
            adCallback.onClose(itemConfig);
        }
    }

    /**
     * Playback errors after show go to adCallback and are reported with kind 4, as in onError.
     */
    @Override public void onRewardVideoError(int errorCode, String msg) {
        if (adCallback != null) {
            adCallback.onError(itemConfig, errorCode, msg);
        }
        AdReporter.report(itemConfig, 4, errorCode, msg);
    }

    @Override public void onRewardVideoVerify() {
        if (adCallback != null) {
            adCallback.onInfo(itemConfig, extras);
        }
    }

    /**
     * Completion of playback is relayed as onPlayEnd; the reward itself arrives separately through
     * onInfo.
     */
    @Override public void onRewardVideoComplete() {
        if (adCallback != null) {
            adCallback.onPlayEnd(itemConfig);
        }
    }
}
