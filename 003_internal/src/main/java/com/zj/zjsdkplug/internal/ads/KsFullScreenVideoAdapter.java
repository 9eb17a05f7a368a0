/*
 * Loads one full-screen video ad through the KsAdSDK load manager, keeps it, and later plays it
 * while passing the SDK's playback events to the caller's AdCallback. loadAd hands a nested
 * listener to the SDK. When the SDK answers, that listener writes videoAd and loaded back into the
 * adapter and notifies the AdLoader, so show can only play after that callback. getAdState
 * combines videoAd, loaded, shown and the SDK's enable flag to decide whether show plays the ad or
 * reports an error code. queryAdEcpm and onBidResult link the loaded ad to bidding: the first
 * reads the SDK price, and the second either passes the auction prices to the SDK or reports why
 * the ad lost.
 */
package com.zj.zjsdkplug.internal.ads;

import com.zj.zjsdkplug.internal.bidding.BiddingCodes;
import android.app.Activity;
import android.support.annotation.Nullable;
import android.util.Pair;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.kwad.sdk.api.model.AdExposureFailedReason;

import com.zj.zjsdkplug.internal.adcallback.AdCallback;
import com.zj.zjsdkplug.internal.adconfig.AdConfig;
import com.zj.zjsdkplug.internal.adcore.BiddingAd;
import com.zj.zjsdkplug.internal.banner.ErrorCallbackReporter;
import com.zj.zjsdkplug.internal.banner.ErrorReporter;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.loader.AdLoader;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.util.ZjLogger;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.List;

public class KsFullScreenVideoAdapter extends ShowableAd implements BiddingAd, KsFullScreenVideoAd.FullScreenVideoAdInteractionListener {


    /**
     * Tag for every log line of this adapter, and the prefix of its load-failure reports.
     */
    public static final String AD_LOG_TAG = "-304";


    /**
     * Held weakly so the adapter does not keep the Activity alive, which is why loadAd and show
     * check it for null and finishing.
     */
    public final WeakReference<Activity> activityRef;
    /**
     * Only its mute flag is read, at show time, and it turns the video sound off.
     */
    public final AdConfig config;

    //----------

    public KsFullScreenVideoAd videoAd;
    /**
     * Set only by a winning onBidResult, so it stays 0 until then; getEcpm returns it.
     */
    public int ecpm;

    public KsFullScreenVideoAdapter(Activity activity, @Nullable AdLoader adLoader, AdCallback adCallback, String posId, ItemConfig itemConfig, AdConfig config) {
        super(adLoader, adCallback, posId, itemConfig);
        this.activityRef = new WeakReference<>(activity);
        this.config = config;
    }

    @Override
    public void loadAd() {
        // Without a loader there is nowhere to report a result, so no request is made.
        if (adLoader == null) {
            return;
        }
        final Activity activity = activityRef.get();
        if (activity != null && !activity.isFinishing()) {
            // Reset before each request so getAdState reports not-loaded until the SDK callback
            // for the new request arrives.
            loaded = false;
            shown = false;

            KsLoadManager loadManager = KsAdSDK.getLoadManager();

            // A null manager ends the load with failure 992006, and no request is sent.
            if (loadManager == null) {
                adLoader.onFailure(itemConfig, 992006, "渠道初始化未完成");
                return;
            }

            long adId;
            try {
                // The item name must be the numeric slot id, e.g. "123456" becomes 123456L; a
                // non-numeric name ends the load with 992007.
                adId = Long.parseLong(itemConfig.name);
            } catch (NumberFormatException e) {
                if (adLoader != null) {
                    adLoader.onFailure(itemConfig, 992007, "渠道配置错误");
                }

                return;
            }

            FullScreenVideoAdListener listener = new FullScreenVideoAdListener(this);
            Throwable throwable = null;
            // Only exceptions thrown synchronously by the SDK call are caught here and reported as
            // 992002; results and errors otherwise arrive through the listener.
            try {
                loadManager.loadFullScreenVideoAd(new KsScene.Builder(adId).build(), listener);
            } catch (Throwable e) {
                throwable = e;
            }
            if (throwable != null) {
                ZjLogger.logErrorWithStack(AD_LOG_TAG, "loadFullScreenVideoAd error", throwable);
                ErrorCallbackReporter.report(throwable, AD_LOG_TAG + "_", adLoader, itemConfig, 992002);
            }
        } else {
            if (adLoader != null) {
                adLoader.onFailure(itemConfig, 992012, "Activity为空或Finished");
            }
        }

    }

    @Override
    public void show(Activity activity) {
        int adState = getAdState();
        // 1 means loaded and still playable, 0 means already shown or no longer enabled, and -1
        // means not loaded.
        if (adState == 1) {
            Throwable throwable = null;
            try {
                // A null argument falls back to the Activity given at construction.
                if (activity == null) {
                    activity = this.activityRef.get();
                }
                if (activity != null && !activity.isFinishing()) {
                    //设置交互回调
                    videoAd.setFullScreenVideoAdInteractionListener(this);
                    videoAd.showFullScreenVideoAd(activity, new KsVideoPlayConfig.Builder()
                            .videoSoundEnable(!this.config.mute)
                            .build());
                    // Set right after the play call, so a second show gets state 0 and the 993004
                    // error.
                    shown = true;
                } else {
                    AdCallback listener = (AdCallback) super.listener;
                    if (listener != null) {
                        listener.onError(itemConfig, 992012, "Activity为空或Finished");
                    }
                }
            } catch (Throwable e) {
                throwable = e;
            }
            // Any exception while showing is logged and sent to the callback as 993002.
            if (throwable != null) {
                ZjLogger.logErrorWithStack(AD_LOG_TAG, "showFullScreenVideoAd error", throwable);
                AdCallback listener = (AdCallback) this.listener;
                if (listener != null) {
                    ErrorReporter.report(throwable, "", listener, this.itemConfig, 993002);
                }
            }
        } else if (adState == 0) {
            AdCallback adCallback = (AdCallback) this.listener;
            if (adCallback != null) {
                adCallback.onError(this.itemConfig, 993004, "广告已展示过，请重新请求");
            }
        } else {
            if (listener != null) {
                listener.onError(itemConfig, 993003, "");
            }
        }
    }

    @Override
    public String getPositionId() {
        return itemConfig != null ? itemConfig.name : "";
    }

    @Override
    public int getEcpm() {
        return ecpm;
    }

    /**
     * 获取广告的状态
     *
     * @return 0=已展示 -1=未加载 1=未展示
     */
    public final int getAdState() {
        // The order matters: the load check comes first, then the local shown flag, and only then
        // is the SDK asked.
        if (videoAd == null || !loaded) {
            return -1;//未加载
        }
        if (shown) {
            return 0;//已展示
        }
        // If isAdEnable throws, the ad is treated as playable and 1 is returned.
        try {
            return videoAd.isAdEnable() ? 1 : 0;
        } catch (Throwable ignored) {

        }

        //是否能展示,非准确,默认true
        return 1;//未展示
    }

    @Override
    public void onBidResult(boolean isWin, int oneEcpm, int twoEcpm, int adnType, int mediaBlockedReason) {
        try {
            // On a win, the first price becomes this adapter's ecpm and both prices go to the SDK;
            // if that call throws, a reflective call with the second price alone is tried and its
            // failure is ignored.
            if (videoAd != null && isWin) {
                //竞胜,则传2价出价即可

                ecpm = oneEcpm;//暂时不考虑负数

                try {
                    videoAd.setBidEcpm(oneEcpm, twoEcpm);
                } catch (Throwable throwable) {
                    //尝试兼容性代码
                    try {
                        Method setBidECPM = videoAd.getClass().getDeclaredMethod("", int.class);
                        setBidECPM.invoke(videoAd, twoEcpm);
                    } catch (Throwable ignored) {
                    }
                }
            } else if (videoAd != null) {
                //竞败,则上报竞胜失败原因
                Pair exposureFailure = BiddingCodes.buildExposureFailedKs(mediaBlockedReason, adnType, oneEcpm);
                // On a loss, BiddingCodes turns the block reason, winning network type and first
                // price into a pair of an Integer code and an AdExposureFailedReason, which is
                // passed to the SDK.
                videoAd.reportAdExposureFailed((Integer) exposureFailure.first, (AdExposureFailedReason) exposureFailure.second);

            }
        } catch (Throwable e) {
            // A failure in either branch is only logged, so a bid result never throws back to the
            // caller.
            ZjLogger.logWarnWithStack(AD_LOG_TAG, "", e);
        }
    }

    @Override
    public void onPageDismiss() {
        if (listener != null) {
            // onInfo with null is sent just before onClose when the page is dismissed.
            listener.onInfo(itemConfig, null);
            listener.onClose(itemConfig);
        }
    }

    @Override
    public void onVideoPlayEnd() {
        if (listener != null) {
            listener.onPlayEnd(itemConfig);
        }
    }

    @Override
    public void onVideoPlayError(int errorCode, int midErrorCode) {
        if (listener != null) {
            // Errors go both to the callback as 993006, with the SDK codes joined by a bar (3 and
            // 7 give "onVideoPlayError:3|7"), and to AdReporter.
            listener.onError(itemConfig, 993006, "onVideoPlayError:" + errorCode + "|" + midErrorCode);
            AdReporter.report(itemConfig, 4, errorCode, Integer.toString(midErrorCode));
        }
    }

    @Override
    public void onVideoPlayStart() {
        if (listener != null) {
            // onShow fires when playback starts, not when show is called.
            listener.onShow(itemConfig);
        }
    }

    @Override
    public void onAdClicked() {
        if (listener != null) {
            listener.onClick(itemConfig);
        }
    }

    /**
     * Skips are not forwarded to the callback.
     */
    @Override
    public void onSkippedVideo() {
    }

    @Override
    public int queryAdEcpm() {
        try {
            if (videoAd != null) {
                return videoAd.getECPM();
            }
        } catch (Throwable e) {
            ZjLogger.logErrorWithStack(AD_LOG_TAG, "", e);
        }
        // -2 is returned when no ad is loaded or when the SDK price call throws.
        return -2;
    }


    /***************************************************************************************************/

    public static class FullScreenVideoAdListener implements KsLoadManager.FullScreenVideoAdListener {
        /**
         * Points back to the adapter so the SDK callbacks can store the loaded ad in it.
         */
        public final KsFullScreenVideoAdapter adWrapper;

        public FullScreenVideoAdListener(KsFullScreenVideoAdapter adWrapper) {
            this.adWrapper = adWrapper;
        }

        @Override
        public void onError(int i, String str) {
            // Errors are forwarded and reported only while a loader is present.
            if (adWrapper.adLoader != null) {
                adWrapper.adLoader.onFailure(adWrapper.itemConfig, i, str);
                AdReporter.report(adWrapper.itemConfig, 4, i, str);
            }
        }

        @Override
        public void onFullScreenVideoAdLoad(@Nullable List<KsFullScreenVideoAd> list) {
            if (adWrapper.adLoader == null) {
                return;
            }
            // Only the first non-null ad is kept; a null, empty or all-null list fails with
            // 992008.
            if (list != null && list.size() > 0) {
                for (KsFullScreenVideoAd videoAd : list) {
                    if (videoAd != null) {
                        adWrapper.videoAd = videoAd;
                        // loaded is set before onLoaded so that a loader calling show from inside
                        // onLoaded already sees state 1.
                        adWrapper.loaded = true;
                        adWrapper.adLoader.onLoaded(adWrapper.itemConfig, adWrapper);
                        return;
                    }
                }
            }

            adWrapper.adLoader.onFailure(adWrapper.itemConfig, 992008, "渠道返回为空");
        }

        /**
         * Left empty; the ad is delivered only through onFullScreenVideoAdLoad.
         */
        @Override
        public void onFullScreenVideoResult(@Nullable List<KsFullScreenVideoAd> list) {
        }

        @Override
        public void onRequestResult(int i) {
        }
    }
}
