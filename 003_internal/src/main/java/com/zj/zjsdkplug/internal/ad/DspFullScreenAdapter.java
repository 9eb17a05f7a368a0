/*
 * Wraps one full-screen ad slot for the mediation loader, and it loads in one of two ways. When
 * the item config has a video URL, loadAd builds a RewardVideoAdCore in a cache directory and
 * reports the slot loaded straight away. Otherwise it requests a DspFullScreenAd from the Dsp load
 * manager, and the result arrives later through onFullScreenAdLoad or onLoadError. show plays
 * videoCache if it is set, else fullScreenAd, and registers this object as the listener. The
 * listener methods then pass show, click, close and error events to the AdCallback. The bidding
 * and eCPM methods only touch fullScreenAd, so on the video-cache path they do nothing and getEcpm
 * returns -2.
 */
package com.zj.zjsdkplug.internal.ad;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Pair;
import android.view.ViewGroup;

import com.ipd.dsp.Dsp;
import com.ipd.dsp.ad.DspFullScreenAd;
import com.ipd.dsp.api.DspLoadManager;
import com.ipd.dsp.request.DspFullScreenAdRequest;
import com.zj.zjsdkplug.internal.adcallback.AdCallback;
import com.zj.zjsdkplug.internal.adcore.BiddingAd;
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

public class DspFullScreenAdapter extends AdAdapter implements
        DspLoadManager.FullScreenAdListener, DspFullScreenAd.InteractionListener,
        RewardVideoAdCore.Listener, BiddingAd {

    /**
     * Used as the tag for every log line here and as the prefix for error reports sent to the
     * loader.
     */
    public static final String platformId = "-118";

    /**
     * Set only by onFullScreenAdLoad. show uses it only when videoCache is null.
     */
    public DspFullScreenAd fullScreenAd;
    /**
     * Set only on the video-URL path of loadAd. Once set, show always plays it instead of
     * fullScreenAd.
     */
    public RewardVideoAdCore videoCache;

    public DspFullScreenAdapter(Activity activity, AdLoader loader, AdCallback callback,
                                String adId, ItemConfig itemConfig) {
        super(activity, loader, callback, adId, itemConfig);
    }

    /**
     * Stays 0 until a winning bid result arrives. It then holds the second price, not the winning
     * price.
     */
    public int bidPrice;

    @Override
    public int getBidPrice() {
        return bidPrice;
    }

    @Override
    public void sendBidResult(boolean isWin, int secPrice, int winPrice, int adn, int reason) {
        try {
            if (fullScreenAd != null && isWin) {
                bidPrice = secPrice;
                fullScreenAd.biddingSuccess(secPrice);
            } else if (fullScreenAd != null) {
                fullScreenAd.biddingFail(secPrice, BiddingCodes.mapBiddingType(reason));
            }
        } catch (Throwable e) {
            ZjLogger.logWarnWithStack(platformId, "", e);
        }
    }

    @Override
    public int getEcpm() {
        try {
            if (fullScreenAd != null) {
                return fullScreenAd.getEcpm();
            }
        } catch (Throwable e) {
            ZjLogger.logErrorWithStack(platformId, "", e);
        }
        // Returned both when no ad has loaded yet and when the ad's own getEcpm throws.
        return -2;
    }

    @Override
    public String getPosId() {
        return itemConfig != null ? itemConfig.name : "";
    }

    @Override
    public void loadAd() {
        if (loader == null) return;
        // Reset first so a reload is not seen as loaded. Only the video-cache success path and
        // onFullScreenAdLoad set it back to true.
        loaded = false;

        String videoUrl = getVideoUrl();
        if (StringUtils.isNotBlank(videoUrl)) {
            try {
                // The Pair holds a success flag and the directory path. The path becomes the cache
                // location of the RewardVideoAdCore.
                Pair<Boolean, String> pair = CacheDirHelper.ensureCacheDir(0);
                if (pair.first) {
                    videoCache = new RewardVideoAdCore(posId, 1, pair.second, videoUrl, "");
                    loaded = true;
                    loader.onLoaded(itemConfig, this);
                } else {
                    loader.onFailure(itemConfig, 992014, "文件校验失败");
                }
                // Returning here means a config with a video URL never also sends a Dsp request.
                return;
            } catch (Throwable e) {
                ZjLogger.logErrorWithStack(platformId, "load ad error", e);
                // A throw while setting up the cache reports the same code as a failed directory
                // check, so the loader cannot tell the two apart.
                loader.onFailure(itemConfig, 992014, "文件校验失败");
                return;
            }
        }

        try {
            DspLoadManager loadManager = Dsp.getLoadManager();
            // Checked before a request is built, so nothing is requested until the Dsp channel is
            // ready.
            if (loadManager == null) {
                if (loader != null) {
                    loader.onFailure(itemConfig, 992006, "渠道初始化未完成");
                }
                return;
            }
            DspFullScreenAdRequest adRequest = new DspFullScreenAdRequest(itemConfig.name);

            // The config's app_id overrides the default only when init_switch is 1 and the id is
            // not blank. A throw from these reads falls to the outer catch and ends the load with
            // 992002.
            if (itemConfig.config.getInt("init_switch") == 1) {
                String appId = itemConfig.config.getString("app_id");
                if (StringUtils.isNotBlank(appId)) {
                    adRequest.setAppId(appId);
                }
            }

            // Errors in the optional settings are swallowed so the load still goes ahead. Settings
            // applied before the failing key are kept.
            try {
                // Defaults to 15, and 0 turns shaking off. For example, with no key the ad is
                // shakeable and needs force 15.
                int shakePower = itemConfig.config.getInt("shake_power", 15);
                adRequest.isShakeable(shakePower != 0);
                adRequest.setShakeRequireForce(shakePower);
                // falling defaults to 1, so the falling view stays on unless the config says 0.
                // enable_slide's default of 0 passes true to isEnableSlideView. Download
                // confirmation is on only when download_confirm is 1.
                adRequest.isDisableFallingView(itemConfig.config.getInt("falling", 1) == 0);
                adRequest.isEnableSlideView(itemConfig.config.getInt("enable_slide", 0) == 0);
                adRequest.isDownloadConfirm(itemConfig.config.getInt("download_confirm", 0) == 1);
            } catch (Throwable ignored) {
            }

            loadManager.loadFullScreenAd(adRequest, this);
        } catch (Throwable e) {
            ZjLogger.logErrorWithStack(platformId, "loadAd error", e);
            // Any other failure during loading reaches the loader through ErrorCallbackReporter
            // with code 992002.
            ErrorCallbackReporter.report(e, platformId + "_", loader, itemConfig, 992002);
        }
    }

    /**
     * lv_url_fix wins when it is non-empty; an empty or null value falls back to lv_url.
     */
    public final String getVideoUrl() {
        String videoUrl = itemConfig.config.getString("lv_url_fix");
        return TextUtils.isEmpty(videoUrl) ? itemConfig.config.getString("lv_url") : videoUrl;
    }

    @Override
    public void show(ViewGroup container) {
        try {
            if (videoCache != null) {
                // The video path ignores container and opens the ad on the Activity held in
                // activityRef.
                videoCache.setLoaded(false);
                videoCache.setListener(this);
                videoCache.openAd(activityRef.get());
            } else {
                // The Dsp ad is shown muted. Its context comes from container, or is null when
                // container is null.
                fullScreenAd.setVolumeOn(false);
                fullScreenAd.setInteractionListener(this);
                Context context = container != null ? container.getContext() : null;
                fullScreenAd.showFullScreenAd(context);
            }
        } catch (Throwable e) {
            // Failures while showing are reported through the callback with 993002, but only when
            // a callback exists.
            ZjLogger.logErrorWithStack(platformId, "showAd error", e);
            if (callback != null) {
                ErrorReporter.report(e, "", callback, itemConfig, 993002);
            }
        }
    }

    @Override
    public void onFullScreenAdLoad(@NonNull DspFullScreenAd fullScreenAd) {
        // The ad is kept and marked loaded only while a loader exists to be told.
        if (loader != null) {
            loaded = true;
            this.fullScreenAd = fullScreenAd;
            loader.onLoaded(itemConfig, this);
        }
    }

    @Override
    public void onLoadError(int errCode, String msg) {
        if (loader != null) {
            loader.onFailure(itemConfig, errCode, msg);
            // The failure goes to the loader first, then is recorded with AdReporter type 4.
            AdReporter.report(itemConfig, 4, errCode, msg);
        }
    }

    @Override
    public void onFullScreenAdShow() {
        if (callback != null) {
            callback.onShow(itemConfig);
            // Each show fires onShow and then onInfo with no extra data.
            callback.onInfo(itemConfig, null);
        }
    }

    @Override
    public void onFullScreenAdClick() {
        if (callback != null) {
            callback.onClick(itemConfig);
        }
    }

    @Override
    public void onFullScreenAdClose() {
        if (callback != null) {
            callback.onClose(itemConfig);
        }
    }

    /**
     * Completion is not passed on; only close ends the show for the callback.
     */
    @Override
    public void onFullScreenAdComplete() {
        // ignore
    }

    @Override
    public void onFullScreenAdError(int errCode, String msg) {
        if (callback != null) {
            callback.onError(itemConfig, errCode, msg);
            AdReporter.report(itemConfig, 4, errCode, msg);
        }
    }

    @Override
    public void onError(int errCode, String msg) {
        if (callback != null) {
            callback.onError(itemConfig, errCode, msg);
        }
        AdReporter.report(itemConfig, 4, errCode, msg);
    }

    @Override
    public void onRewardVideoAdReward(String extra) {
        // ignore
    }

    @Override
    public void onRewardVideoAdClick() {
        if (callback != null) {
            callback.onClick(itemConfig);
        }
    }

    @Override
    public void onRewardVideoAdClose() {
        if (callback != null) {
            callback.onClose(itemConfig);
        }
    }

    @Override
    public void onRewardVideoAdShow() {
        if (callback != null) {
            callback.onShow(itemConfig);
            callback.onInfo(itemConfig, null);
        }
    }
}
