/*
 * Wraps one full-screen interstitial ad from the com.qq.e SDK so the loader and bidding code can
 * handle it like other ad sources. loadAd builds and requests the ad, and the SDK then calls back
 * into this object. onRenderSuccess applies the reward_filter check before marking the ad loaded
 * and handing it to adLoader. Bidding code reads getECPM and calls sendNotification, after which
 * show or showAd consults getState and plays the ad once. The loaded flag ties these steps
 * together: onRenderSuccess sets it, while loadAd and a successful show clear it.
 */
package com.zj.zjsdkplug.internal.reward;

import com.zj.zjsdkplug.internal.bidding.BiddingCodes;
import android.app.Activity;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.ads.rewardvideo.ServerSideVerificationOptions;
import com.qq.e.comm.listeners.ADRewardListener;
import com.qq.e.comm.util.AdError;
import com.zj.zjsdkplug.internal.adcallback.AdCallback;
import com.zj.zjsdkplug.internal.adcore.BiddingAd;
import com.zj.zjsdkplug.internal.adconfig.AdConfig3;
import com.zj.zjsdkplug.internal.banner.ErrorCallbackReporter;
import com.zj.zjsdkplug.internal.banner.ErrorReporter;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.download.DownloadConfirmHelper;
import com.zj.zjsdkplug.internal.loader.AdLoader;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.util.ZjLogger;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class InterstitialAdWrapper extends AdWrapperBase implements BiddingAd, UnifiedInterstitialADListener, UnifiedInterstitialMediaListener {

    /**
     * Prefix for every log line here and, with an underscore appended, for load error reports.
     */
    public static final String AD_CODE = "-202";
    /**
     * Held weakly so the wrapper does not keep the Activity alive; get() may return null once the
     * Activity is collected.
     */
    public final WeakReference<Activity> activityRef;
    /**
     * With 2, the reward is reported through an ADRewardListener at show time; with 1, it is
     * reported when the ad closes. The value is also put into params as "type".
     */
    public final int adType;
    /**
     * Set to the second price when a win notification arrives, and returned by getPrice.
     */
    public int price;
    public UnifiedInterstitialAD interstitialAD;

    public InterstitialAdWrapper(Activity activity, AdLoader adLoader, AdCallback callback, String posId, ItemConfig itemConfig, AdConfig3 config, int adType) {
        super(adLoader, callback, posId, itemConfig, config);
        this.activityRef = new WeakReference<>(activity);
        this.adType = adType;
        params.put("type", adType);
    }

    @Override
    public int getPrice() {
        return price;
    }

    @Override
    public void sendNotification(boolean isWin, int secondPrice, int firstPrice, int totalNum, int winNum) {
        try {
            if (interstitialAD != null) {
                if (isWin) {
                    price = secondPrice;
                    try {
                        Map<String, Object> eCPMLevelInfo = new HashMap<>();
                        eCPMLevelInfo.put("expectCostPrice", secondPrice);
                        eCPMLevelInfo.put("highestLossPrice", firstPrice);
                        interstitialAD.sendWinNotification(eCPMLevelInfo);
                    } catch (Throwable tn) {
                        interstitialAD.sendWinNotification(firstPrice);
                    }
                } else {
                    interstitialAD.sendLossNotification(secondPrice, BiddingCodes.mapBiddingType(winNum), "2");
                }
            }
        } catch (Throwable tt) {
            ZjLogger.logWarnWithStack(AD_CODE, "sendNotification error", tt);
        }
    }

    @Override
    public int getECPM() {
        try {
            if (interstitialAD != null) {
                return interstitialAD.getECPM();
            }
        } catch (Throwable tt) {
            ZjLogger.logErrorWithStack(AD_CODE, "", tt);
        }
        // -2 is returned both before loadAd and when the SDK call throws, so callers cannot tell
        // these cases apart.
        return -2;
    }

    @Override
    public String getAdId() {
        if (itemConfig != null) {
            return itemConfig.name;
        }
        return "";
    }

    @Override
    public int getState() {
        // -1 means not loaded, which includes already shown because showAd clears loaded. 1 means
        // ready, and 0 means loaded but reported invalid by the SDK. If isValid throws, the ad is
        // treated as ready.
        int state = -1;
        if (interstitialAD != null && loaded) {
            state = 1;
            try {
                if (!interstitialAD.isValid()) {
                    state = 0;
                }
            } catch (Throwable tt) {
            }
        }
        return state;
    }

    @Override
    public void show() {
        // If activityRef has been cleared, showAd receives null.
        showAd(activityRef.get());
    }

    @Override
    public void loadAd() {
        // Cleared first so a ready state from an earlier load cannot be shown while this request
        // is in flight.
        loaded = false;
        if (adLoader != null) {
            try {
                // Each call replaces any previous SDK object. The listener is this wrapper, so all
                // results arrive through the callbacks below.
                interstitialAD = new UnifiedInterstitialAD(activityRef.get(), itemConfig.name, this);
                VideoOption videoOption = new VideoOption.Builder().setAutoPlayMuted(true).setAutoPlayPolicy(1).setDetailPageMuted(false).build();
                interstitialAD.setVideoOption(videoOption);
                interstitialAD.setMaxVideoDuration(60);
                // Server-side verification data, the user id and extra, is attached only when the
                // flag is on and level is above 1.
                if (adConfig.flag && adConfig.level > 1) {
                    ServerSideVerificationOptions mServerSideVerificationOptions = new ServerSideVerificationOptions.Builder().setUserId(adConfig.userId).setCustomData(adConfig.extra).build();
                    interstitialAD.setServerSideVerificationOptions(mServerSideVerificationOptions);
                }
                interstitialAD.loadFullScreenAD();
            } catch (Throwable tt) {
                ZjLogger.logErrorWithStack(AD_CODE, "loadAD error", tt);
                // Construction or request errors go to ErrorCallbackReporter with code 992002 and
                // the prefix "-202_".
                ErrorCallbackReporter.report(tt, AD_CODE + "_", adLoader, itemConfig, 992002);
            }
        }
    }

    @Override
    public void showAd(Activity activity) {
        // Following getState, 1 shows the ad, 0 reports the already-shown error 993004, and -1
        // reports 993003.
        int state = getState();
        if (state == 1) {
            if (callback != null) {
                // onComplete is sent before the SDK show call, so it fires even if showing then
                // throws.
                callback.onComplete(itemConfig);
            }
            try {
                if (itemConfig.config.isConfirmDialog()) {
                    try {
                        // A failure to set the confirm listener is ignored and does not stop the
                        // show.
                        interstitialAD.setDownloadConfirmListener(DownloadConfirmHelper.confirmListener);
                    } catch (Throwable unused) {
                    }
                }
                if (adType == 2) {
                    interstitialAD.setRewardListener(new ADRewardListener() {
                        @Override
                        public void onReward(Map<String, Object> map) {
                            if (callback != null) {
                                callback.onInfo(itemConfig, params);
                            }
                        }
                    });
                }
                // pattern type 2 is a video ad
                if (interstitialAD.getAdPatternType() == 2) {
                    interstitialAD.setMediaListener(this);
                }
                interstitialAD.showFullScreenAD(activity);
                // Cleared after showing so a second showAd gets state -1 and reports error 993003
                // instead of replaying.
                loaded = false;
            } catch (Throwable tt) {
                ZjLogger.logErrorWithStack(AD_CODE, "showFullScreenAD error", tt);
                if (callback != null) {
                    ErrorReporter.report(tt, "", callback, itemConfig, 993003);
                }
            }
        } else if (state == 0) {
            if (callback != null) {
                callback.onError(itemConfig, 993004, "广告已展示过，请重新请求");
            }
        } else {
            if (callback != null) {
                callback.onError(itemConfig, 993003, "");
            }
        }
    }

    @Override
    public void onADReceive() {
        // 插屏广告广告位请求成功
    }

    @Override
    public void onVideoCached() {
        // 视频素材缓存成功
    }

    @Override
    public void onADExposure() {
        // 插屏广告曝光
    }

    @Override
    public void onADClicked() {
        if (callback != null) {
            callback.onClick(itemConfig);
        }
        // 插屏广告点击
    }

    @Override
    public void onADClosed() {
        if (callback != null) {
            // For adType 1 the reward info is sent here, just before onClose; adType 2 sends it
            // from the reward listener instead.
            if (adType == 1) {
                callback.onInfo(itemConfig, params);
            }
            callback.onClose(itemConfig);
        }
        // 插屏广告被关闭
    }

    @Override
    public void onADLeftApplication() {
        // 插屏广告点击离开了应用
    }

    @Override
    public void onNoAD(AdError adError) {
        if (adLoader != null) {
            // The SDK's own code and message are passed both to adLoader and to the reporter.
            adLoader.onFailure(itemConfig, adError.getErrorCode(), adError.getErrorMsg());
            AdReporter.report(itemConfig, 4, adError.getErrorCode(), adError.getErrorMsg());
        }
        // 广告加载失败
    }

    @Override
    public void onADOpened() {
        if (callback != null) {
            callback.onShow(itemConfig);
        }
        // 插屏广告页面展示
    }

    @Override
    public void onVideoReady(long l) {
        // 插屏视频广告准备就绪
    }

    @Override
    public void onVideoStart() {
        // 视频开始
    }

    @Override
    public void onVideoPause() {
        // 视频暂停
    }

    @Override
    public void onVideoComplete() {
        if (callback != null) {
            callback.onPlayEnd(itemConfig);
        }
        // 视频播放完毕
    }

    @Override
    public void onVideoError(AdError error) {
        if (callback != null) {
            // The SDK code and message are joined with "|" into one message; for example, code 5
            // and message "x" give "5|x".
            callback.onError(itemConfig, 993006, error.getErrorCode() + "|" + error.getErrorMsg());
            AdReporter.report(itemConfig, 4, error.getErrorCode(), error.getErrorMsg());
        }
    }

    @Override
    public void onVideoPageOpen() {
        // 插屏全屏广告页打开
    }

    @Override
    public void onVideoPageClose() {
        // 插屏全屏广告页关闭
    }

    @Override
    public void onVideoInit() {
        // 视频初始化
    }

    @Override
    public void onVideoLoading() {
        // 视频Loading
    }

    @Override
    public void onRenderSuccess() {
        if (adLoader != null) {
            try {
                // A reward_filter above 2 rejects every ad, 2 rejects pattern type 2, and 1
                // rejects pattern type 4. For example, filter 2 with a video ad (type 2) fails
                // with 992009 and never sets loaded. If reading either value throws, the check is
                // skipped and the ad is accepted.
                int filter = itemConfig.config.getInt("reward_filter", 0);
                int type = interstitialAD.getAdPatternType();
                if (filter > 2 || filter == 2 && type == 2 || filter == 1 && type == 4) {
                    adLoader.onFailure(itemConfig, 992009, "返回类型不匹配");
                    ZjLogger.logError(AD_CODE, "filter = " + filter + " && type = " + type);
                    AdReporter.report(itemConfig, 4, 992009, "");
                    return;
                }
            } catch (Throwable ignored) {
            }
            // Set before onLoaded, so getState already returns ready during that call.
            loaded = true;
            adLoader.onLoaded(itemConfig, this);
        }
        // 广告渲染成功
    }

    @Override
    public void onRenderFail() {
        if (adLoader != null) {
            // Render failures use the fixed code 6000 with an empty message.
            adLoader.onFailure(itemConfig, 6000, "");
            AdReporter.report(itemConfig, 4, 6000, "");
        }
        // 广告渲染失败
    }
}
