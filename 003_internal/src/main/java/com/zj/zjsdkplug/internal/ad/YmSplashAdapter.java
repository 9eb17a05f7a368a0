/*
 * Wraps one Ym splash ad slot for the mediation loader. loadAd checks that the Activity is alive
 * and that YmConfig has a load manager, then requests an ad for a YmScene built from the item
 * name. onSplashAdLoad stores the ad, or fails the load with 992008 when the ad is null, and
 * onError carries load failures. show needs a container and a stored ad whose isAdEnable is true.
 * Error, close and skip each end with destroyAd, while show and click are only passed to the
 * callback.
 */
package com.zj.zjsdkplug.internal.ad;

import android.app.Activity;
import android.view.ViewGroup;

import com.fenneLin.YmLoadManager;
import com.fenneLin.YmScene;
import com.fenneLin.YmSplashAd;
import com.fenneLin.views.YmConfig;
import com.zj.zjsdkplug.internal.adcallback.AdCallback;
import com.zj.zjsdkplug.internal.banner.ErrorCallbackReporter;
import com.zj.zjsdkplug.internal.banner.ErrorReporter;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.loader.AdLoader;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.util.ZjLogger;

public class YmSplashAdapter extends AdAdapter implements YmLoadManager.SplashAdListener,
        YmSplashAd.SplashAdInteractionListener {
    public YmSplashAdapter(Activity activity, AdLoader loader, AdCallback callback, String adId, ItemConfig itemConfig) {
        super(activity, loader, callback, adId, itemConfig);
    }

    /**
     * Used as the log tag and as the prefix for error reports sent to the loader.
     */
    public static final String platformId = "-119";

    public YmSplashAd splashAd;

    @Override
    public void loadAd() {
        if (loader == null) return;

        // Loading needs a live Activity, so a null or finishing one fails with 992012 before the
        // channel is checked.
        if (activityRef.get() == null || activityRef.get().isFinishing()) {
            loader.onFailure(itemConfig, 992012, "Activity为空或Finished");
            return;
        }

        try {
            if (YmConfig.getLoadManager() == null) {
                if (loader != null) {
                    loader.onFailure(itemConfig, 992006, "渠道初始化未完成");
                }
                return;
            }
            // The slot is identified only by the item config's name.
            YmScene androidScene = new YmScene.Builder().setPosId(itemConfig.name).build();
            YmConfig.getLoadManager().loadSplashAd(activityRef.get(), androidScene, this);
        } catch (Throwable e) {
            ZjLogger.logErrorWithStack(platformId, "loadSplashAd error", e);
            // A throw while building or sending the request reaches the loader with 992002.
            ErrorCallbackReporter.report(e, platformId + "_", loader, itemConfig, 992002);
        }
    }

    @Override
    public void show(ViewGroup container) {
        if (container == null) {
            if (callback != null) {
                callback.onError(itemConfig, 992011, "容器不能为空");
            }
        } else {
            // A missing ad and an ad that reports itself disabled both end with 993003. Only an
            // enabled ad gets the listener and is shown.
            if (splashAd != null && splashAd.isAdEnable()) {
                try {
                    splashAd.setSplashAdInteractionListener(this);
                    splashAd.show(container);
                } catch (Throwable e) {
                    ZjLogger.logErrorWithStack(platformId, "show error", e);
                    if (callback != null) {
                        ErrorReporter.report(e, "", callback, itemConfig, 993002);
                    }
                }
            } else {
                if (callback != null) {
                    callback.onError(itemConfig, 993003, "");
                }
            }
        }
    }

    /**
     * Releases the SDK ad and swallows any throw. The field is not cleared, so a later show still
     * sees the destroyed object.
     */
    public final void destroyAd(){
        if (splashAd != null) {
            try {
                splashAd.destroy();
            } catch (Throwable ignored) {
            }
        }
    }

    @Override
    public void onError(int errCode, String msg) {
        if (loader != null) {
            loader.onFailure(itemConfig, errCode, msg);
            AdReporter.report(itemConfig, 4, errCode, msg);
        }
    }

    @Override
    public void onSplashAdLoad(YmSplashAd ymSplashAd) {
        if (loader != null) {
            // A null ad is treated as a failed load rather than stored.
            if (ymSplashAd != null) {
                this.splashAd = ymSplashAd;
                loader.onLoaded(itemConfig, this);
            } else {
                loader.onFailure(itemConfig, 992008, "渠道返回为空");
            }
        }
    }

    @Override
    public void onAdShow() {
        if (callback != null) {
            callback.onShow(itemConfig);
        }
    }

    @Override
    public void onAdError() {
        if (callback != null) {
            callback.onError(itemConfig, 993006, "开屏广告错误");
            AdReporter.report(itemConfig, 4, 12306,"");
        }
        destroyAd();
    }

    @Override
    public void onAdClose() {
        if (callback != null) {
            callback.onClose(itemConfig);
        }
        destroyAd();
    }

    @Override
    public void onAdSkip() {
        if (callback != null) {
            callback.onDownload(itemConfig);
        }
        destroyAd();
    }

    @Override
    public void onAdClick() {
        if (callback != null) {
            callback.onClick(itemConfig);
        }
    }
}
