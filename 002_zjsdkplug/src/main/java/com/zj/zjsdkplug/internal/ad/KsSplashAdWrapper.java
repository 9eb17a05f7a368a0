/*
 * Adapts a splash-screen ad from the KsAdSDK to the plug-in's interstitial and bidding interfaces.
 * loadAd parses the configured position id and asks the SDK load manager for an ad, with this
 * object as the load listener; onSplashScreenAdLoad or onError then report to adConfig. show
 * places the SDK's splash view in the caller's container, with this object as the interaction
 * listener whose callbacks are passed on to listener. Once an ad is loaded, getBidPrice exposes
 * its eCPM and reportBidResult passes the auction outcome back to the SDK.
 */
package com.zj.zjsdkplug.internal.ad;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.kwad.sdk.api.model.AdExposureFailedReason;
import com.kwad.sdk.api.model.SplashAdExtraData;
import com.zj.zjsdkplug.internal.base.BidDetail;
import com.zj.zjsdkplug.internal.config.AdSourceConfig;
import com.zj.zjsdkplug.internal.event.WebHookAdapter;
import com.zj.zjsdkplug.internal.listener.AdRequester;
import com.zj.zjsdkplug.internal.log.Logger;
import com.zj.zjsdkplug.internal.report.ImpressionLimiter;

import java.lang.reflect.Method;

public class KsSplashAdWrapper extends AbstractInterstitialAd implements BidDetail, KsLoadManager.SplashScreenAdListener, KsSplashScreenAd.SplashScreenAdInteractionListener {

    /**
     * Log tag and prefix for error messages built from exception class names.
     */
    private final static String TAG = "-103";

    private KsSplashScreenAd splashAd;

    /**
     * Set only when a won bid is reported, to the highest losing price; it stays 0 until then and
     * is what getBidStatus returns.
     */
    private int bidEcpm;

    public KsSplashAdWrapper(Activity context, AdRequester ad, WebHookAdapter listener, String adId, AdSourceConfig bidStreamAdapter) {
        super(context, ad, listener, adId, bidStreamAdapter);
    }

    @Override
    public void loadAd() {
        if (adConfig != null) {
            if (activityRef.get() != null && !activityRef.get().isFinishing()) {
                KsLoadManager ksLoadManager = KsAdSDK.getLoadManager();
                if (ksLoadManager == null) {
                    adConfig.onFailure(adSource, 992006, "渠道初始化未完成");
                } else {
                    //获取广告位id
                    long positionId;
                    try {
                        // The platform string must parse as a long, so "12345" becomes 12345L,
                        // while a value like "abc" stops the load with 992007.
                        positionId = Long.parseLong(adSource.platform);
                    } catch (NumberFormatException e) {
                        adConfig.onFailure(adSource, 992007, "渠道配置错误");
                        return;
                    }
                    try {
                        KsScene.Builder builder = new KsScene.Builder(positionId);
                        //关闭摇一摇
                        if (adSource.params.getInt("shake_status") == 1 || adSource.params.getInt("shakable") == 1) {
                            try {
                                // Probing for the class first means an SDK without
                                // SplashAdExtraData only logs an error here, and the ad still
                                // loads without the extra data.
                                Class.forName("com.kwad.sdk.api.model.SplashAdExtraData");
                                SplashAdExtraData extraData = new SplashAdExtraData();
                                extraData.setDisableShakeStatus(true);
                                builder.setSplashExtraData(extraData);
                            } catch (Throwable throwable) {
                                Logger.error(TAG, "set shakeable error", throwable);
                            }
                        }
                        // The result arrives later through onSplashScreenAdLoad or onError on this
                        // object.
                        ksLoadManager.loadSplashScreenAd(builder.build(), this);
                    } catch (Throwable throwable) {
                        Logger.error(TAG, "loadSplashScreenAd error", throwable);
                        adConfig.onFailure(adSource, 992002, TAG + "_" + throwable.getClass().getSimpleName());
                    }
                }
            } else {
                adConfig.onFailure(adSource, 992012, "Activity为空或Finished");
            }
        }
    }

    @Override
    public void show(ViewGroup container) {
        // An ad the SDK no longer reports as enabled is treated like no ad and reported as expired
        // with 993003.
        if (splashAd == null || !splashAd.isAdEnable()) {
            if (listener != null) {
                listener.onReceiveError(adSource, 993003, "广告过期，请重新请求");
            }
        } else {
            if (container == null) {
                if (listener != null) {
                    listener.onReceiveError(adSource, 992011, "容器不能为空");
                }
            } else {
                try {
                    // Passing this registers the interaction callbacks below for the returned
                    // view.
                    View view = splashAd.getView(activityRef.get(), this);
                    // The container is emptied so that only this splash view fills it, sized
                    // MATCH_PARENT in both directions.
                    container.removeAllViews();
                    view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    container.addView(view);
                } catch (Throwable t) {
                    Logger.error(TAG, "addView error", t);
                    if (listener != null) {
                        listener.onReceiveError(adSource, 993002, TAG + "_" + t.getClass().getSimpleName());
                    }
                }
            }
        }
    }

    @Override
    public void onError(int code, String message) {
        if (adConfig != null) {
            adConfig.onFailure(adSource, code, message);
            ImpressionLimiter.recordEvent(adSource, 4, code, message);
        }
    }

    @Override
    public void onSplashScreenAdLoad(@Nullable KsSplashScreenAd ksSplashScreenAd) {
        if (this.adConfig != null) {
            if (ksSplashScreenAd != null) {
                this.splashAd = ksSplashScreenAd;
                this.adConfig.onSuccess(adSource, this);
            } else {
                this.adConfig.onFailure(adSource, 992008, "渠道返回为空");
            }
        }
    }

    /**
     * Request results and the download dialog events are not passed on.
     */
    @Override
    public void onRequestResult(int i) {

    }

    @Override
    public void onAdClicked() {
        if (listener != null) {
            listener.onPageStart(adSource);
        }
    }

    @Override
    public void onDownloadTipsDialogShow() {

    }

    @Override
    public void onDownloadTipsDialogDismiss() {

    }

    @Override
    public void onDownloadTipsDialogCancel() {

    }

    /**
     * A skip is reported as onShow, the start of display as onProgressChanged, its end as
     * onPageFinish and a click as onPageStart.
     */
    @Override
    public void onSkippedAd() {
        if (listener != null) {
            listener.onShow(adSource);
        }
    }

    @Override
    public void onAdShowStart() {
        if (listener != null) {
            listener.onProgressChanged(adSource);
        }
    }

    @Override
    public void onAdShowEnd() {
        if (listener != null) {
            listener.onPageFinish(adSource);
        }
    }

    @Override
    public void onAdShowError(int code, String extra) {
        if (listener != null) {
            listener.onReceiveError(adSource, 993006, code + "|" + extra);
            ImpressionLimiter.recordEvent(adSource, 4, code, extra);
        }
    }

    @Override
    public String getRequestId() {
        return adSource != null ? adSource.platform : "";
    }

    @Override
    public int getBidPrice() {
        try {
            return splashAd != null ? splashAd.getECPM() : -2;
        } catch (Throwable throwable) {
            Logger.error(TAG, "hECPM error", throwable);
        }
        return -2;
    }

    @Override
    public void reportBidResult(boolean isWon, int biddingPrice, int highestLossPrice, int reason, int adnId) {
        try {
            if (splashAd != null && isWon) {
                bidEcpm = highestLossPrice;
                try {
                    splashAd.setBidEcpm(biddingPrice, highestLossPrice);
                } catch (Throwable throwable) {
                    try {
                        Class<?> splashClazz = splashAd.getClass();
                        try {
                            // 旧版SDK只有单参数的setBidEcpm
                            Method method = splashClazz.getDeclaredMethod("setBidEcpm", int.class);
                            method.invoke(splashAd, highestLossPrice);
                        } catch (Throwable e) {
                        }
                    } catch (Throwable e) {
                    }
                }
            } else if (splashAd != null) {
                Pair<Integer, AdExposureFailedReason> pair = buildExposureFailure(adnId, reason, biddingPrice);
                splashAd.reportAdExposureFailed(pair.first, pair.second);
            }
        } catch (Throwable throwable) {
            // Any throw, including one from the loss report, is only logged as a warning.
            Logger.warn(TAG, "setBidEcpm error", throwable);
        }
    }

    @Override
    public int getBidStatus() {
        return bidEcpm;
    }
}
