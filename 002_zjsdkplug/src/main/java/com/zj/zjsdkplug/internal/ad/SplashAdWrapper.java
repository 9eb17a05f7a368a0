/*
 * Adapts a splash ad from the YmConfig load manager to the plug-in's interstitial interface.
 * loadAd requests an ad with this object as the load listener, and onSplashAdLoad or onError
 * report the result to adConfig. show sets this object as the interaction listener and lets the
 * SDK display the ad inside the given container, with display events passed on to listener. The
 * SDK ad is destroyed after an error, a close or a skip.
 */
package com.zj.zjsdkplug.internal.ad;

import android.app.Activity;
import android.view.ViewGroup;

import com.fenneLin.YmLoadManager;
import com.fenneLin.YmScene;
import com.fenneLin.YmSplashAd;
import com.fenneLin.views.YmConfig;
import com.zj.zjsdkplug.internal.config.AdSourceConfig;
import com.zj.zjsdkplug.internal.event.WebHookAdapter;
import com.zj.zjsdkplug.internal.listener.AdRequester;
import com.zj.zjsdkplug.internal.log.Logger;
import com.zj.zjsdkplug.internal.report.ImpressionLimiter;

/**
 * iBookStar开屏广告
 */
public class SplashAdWrapper extends AbstractInterstitialAd implements YmLoadManager.SplashAdListener, YmSplashAd.SplashAdInteractionListener {

    private final static String TAG = "-119";

    private YmSplashAd splashAd;

    public SplashAdWrapper(Activity context, AdRequester ad, WebHookAdapter listener, String adId, AdSourceConfig bidStreamAdapter) {
        super(context, ad, listener, adId, bidStreamAdapter);
    }

    @Override
    public void loadAd() {
        if (adConfig != null) {
            if (activityRef.get() != null && !activityRef.get().isFinishing()) {
                try {
                    // An uninitialised load manager is reported as 992006; any throw while
                    // building the scene or starting the load becomes 992002 with the TAG-prefixed
                    // exception class name.
                    if (YmConfig.getLoadManager() == null) {
                        if (adConfig != null) {
                            adConfig.onFailure(adSource, 992006, "渠道初始化未完成");
                        }
                    } else {
                        // The configured platform string is passed unchanged as the position id.
                        YmScene scene = new YmScene.Builder()
                                .setPosId(adSource.platform)
                                .build();
                        YmConfig.getLoadManager().loadSplashAd(activityRef.get(), scene, this);
                    }
                } catch (Throwable throwable) {
                    Logger.error(TAG, "loadSplashAd error", throwable);
                    adConfig.onFailure(adSource, 992002, TAG + "_" + throwable.getClass().getSimpleName());
                }
            } else {
                adConfig.onFailure(adSource, 992012, "Activity为空或Finished");
            }
        }
    }

    @Override
    public void show(ViewGroup container) {
        // Unlike the other wrappers, this one checks for a null container before checking the ad,
        // so with both missing the error is 992011 rather than 993003.
        if (container == null) {
            if (listener != null) {
                listener.onReceiveError(adSource, 992011, "容器不能为空");
            }
        } else {
            if (splashAd != null && splashAd.isAdEnable()) {
                try {
                    // The interaction listener is set before show so that events from this display
                    // are delivered to this object.
                    splashAd.setSplashAdInteractionListener(this);
                    splashAd.show(container);
                } catch (Throwable t) {
                    Logger.error(TAG, "show error", t);
                    if (listener != null) {
                        listener.onReceiveError(adSource, 993002, TAG + "_" + t.getClass().getSimpleName());
                    }
                }
            } else {
                if (listener != null) {
                    listener.onReceiveError(adSource, 993003, "广告过期，请重新请求");
                }
            }
        }
    }

    /**
     * 销毁广告
     */
    private void destroyAd() {
        // Errors from destroy are swallowed, so a failing cleanup never interrupts the callback
        // that triggered it. The field still holds the ad afterwards.
        if (splashAd != null) {
            try {
                splashAd.destroy();
            } catch (Throwable throwable) {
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

    /**
     * A null ad is a failure with 992008; otherwise the ad is stored for show and success is
     * reported.
     */
    @Override
    public void onSplashAdLoad(YmSplashAd ymSplashAd) {
        if (this.adConfig != null) {
            if (ymSplashAd != null) {
                this.splashAd = ymSplashAd;
                this.adConfig.onSuccess(adSource, this);
            } else {
                this.adConfig.onFailure(adSource, 992008, "渠道返回为空");
            }
        }
    }

    @Override
    public void onAdShow() {
        if (listener != null) {
            listener.onProgressChanged(adSource);
        }
    }

    @Override
    public void onAdError() {
        if (listener != null) {
            listener.onReceiveError(adSource, 993006, "开屏广告错误");
            ImpressionLimiter.recordEvent(adSource, 4, 12306, "开屏错误");
        }
        destroyAd();
    }

    @Override
    public void onAdClose() {
        if (listener != null) {
            listener.onPageFinish(adSource);
        }
        destroyAd();
    }

    @Override
    public void onAdClick() {
        if (listener != null) {
            listener.onPageStart(adSource);
        }
    }

    /**
     * A skip is passed on as onShow and, like close and error, ends with the ad being destroyed.
     */
    @Override
    public void onAdSkip() {
        if (listener != null) {
            listener.onShow(adSource);
        }
        destroyAd();
    }
}
