/*
 * Loads a splash ad through the com.kwad SDK, hands the result to an AdLoader, then renders it
 * into a caller-supplied container and forwards its lifecycle events to an AdCallback. loadAd
 * checks the activity, the load manager and a numeric position id, then passes this object as the
 * SDK's load listener. onSplashScreenAdLoad stores the ad in splashAd, which showAd, the bidding
 * methods and getEcpm all read, so showAd only works after a successful load. Bidding results
 * arrive through setBidResult. On a loss it reports the failed exposure to the SDK, and on a win
 * it records the price.
 */
package com.zj.zjsdkplug.internal.ad;

import com.zj.zjsdkplug.internal.bidding.BiddingCodes;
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
import com.zj.zjsdkplug.internal.adcallback.AdCallback;
import com.zj.zjsdkplug.internal.banner.ErrorCallbackReporter;
import com.zj.zjsdkplug.internal.banner.ErrorReporter;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.adcore.BiddingAd;
import com.zj.zjsdkplug.internal.loader.AdLoader;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.util.ZjLogger;

import java.lang.reflect.Method;

public class KsSplashAdapter extends AdAdapter implements KsLoadManager.SplashScreenAdListener,
        KsSplashScreenAd.SplashScreenAdInteractionListener, BiddingAd {

    public KsSplashScreenAd splashAd;

    public KsSplashAdapter(Activity activity, AdLoader loader, AdCallback callback,
                           String group, ItemConfig config) {
        super(activity, loader, callback, group, config);
    }

    @Override
    public void loadAd() {
        // Without a loader there is nowhere to report success or failure, so the request is
        // dropped silently.
        if (loader == null) {
            return;
        }
        // If the activity reference is empty or finishing, loading stops here with 992012 instead
        // of reaching the SDK.
        if (activity.get() == null || activity.get().isFinishing()) {
            loader.onFailure(config, 992012, "Activity为空或Finished");
            return;
        }
        // A null load manager means the SDK cannot take requests yet, which is reported as 992006.
        KsLoadManager ksLoadManager = KsAdSDK.getLoadManager();
        if(ksLoadManager == null) {
            if (loader != null) {
                loader.onFailure(config, 992006, "渠道初始化未完成");
            }
            return;
        }
        long peid = 0;
        // config.name must be a decimal position id: "7000001" becomes 7000001L, while a name like
        // "abc" ends the load with 992007.
        try {
            peid = Long.parseLong(config.name);
        } catch (NumberFormatException e) {
            // 广告id异常
            if (loader != null) {
                loader.onFailure(config, 992007, "渠道配置错误");
            }
            return;
        }
        try {
            KsScene.Builder builder = new KsScene.Builder(peid);
            // 不摇一摇
            if (config.config.getInt("shake_status") == 1 || config.config.getInt("shakable") == 1) {
                try {
                    // The class lookup probes whether the SDK has the extra-data type; if that or
                    // any setter throws, it is only logged and the ad loads without the shake
                    // setting.
                    Class.forName("com.kwad.sdk.api.model.SplashAdExtraData");
                    SplashAdExtraData sd = new SplashAdExtraData();
                    sd.setDisableShakeStatus(true);
                    builder.setSplashExtraData(sd);
                } catch (Throwable t) {
                    ZjLogger.logErrorWithStack("-103", "set shakeable error", t);
                }
            }
            // The SDK answers asynchronously by calling onError or onSplashScreenAdLoad on this
            // object.
            ksLoadManager.loadSplashScreenAd(builder.build(), this);
        } catch (Throwable t) {
            // Any failure while building or submitting the request is passed to the loader with
            // 992002.
            ZjLogger.logErrorWithStack("-103", "loadSplashScreenAd error", t);
            ErrorCallbackReporter.report(t, "-103_", loader, config, 992002);
        }
    }

    @Override
    public void onError(int code, String msg) {
        if (loader != null) {
            // The SDK's own code and message go to both the loader and AdReporter (type 4).
            loader.onFailure(config, code, msg);
            AdReporter.report(config, 4, code, msg);
        }
    }


    @Override
    public void onRequestResult(int code) {}

    @Override
    public void onSplashScreenAdLoad(@Nullable KsSplashScreenAd ksSplashScreenAd) {
        if (loader != null) {
            // A load callback with a null ad counts as a failure (992008), so splashAd is only
            // ever assigned a non-null ad.
            if(ksSplashScreenAd != null) {
                this.splashAd = ksSplashScreenAd;
                loader.onLoaded(config, this);
            } else {
                loader.onFailure(config, 992008, "渠道返回为空");
            }
        }
    }

    @Override
    public void showAd(ViewGroup container) {
        // The ad must exist and report isAdEnable; otherwise the callback gets 993003 with an
        // empty message.
        if(splashAd != null && splashAd.isAdEnable()) {
            if (container == null) {
                if (callback != null) {
                    callback.onError(config, 992011, "容器不能为空");
                }
                return;
            }
            try {
                // Passing this as the interaction listener routes the show, click, skip and end
                // events to the methods below.
                View view = splashAd.getView(activity.get(), this);
                // Old children are removed so the splash view alone fills the container, matching
                // its parent in both directions.
                container.removeAllViews();
                view.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                container.addView(view);
            } catch (Throwable t) {
                ZjLogger.logErrorWithStack("-103", "addView error", t);
                if(callback != null) {
                    ErrorReporter.report(t, "", callback, config, 993002);
                }
            }
        } else {
            if (callback != null) {
                callback.onError(config, 993003, "");
            }
        }
    }

    @Override
    public void onAdShowStart() {
        if (callback != null) {
            callback.onShow(config);
        }
    }

    @Override
    public void onAdShowError(int code, String extra) {
        if (callback != null) {
            // Both SDK values are packed into the message under 993006; for example, code 5 and
            // extra "timeout" give "5|timeout".
            callback.onError(config, 993006, code + "|" + extra);
            AdReporter.report(config, 4, code, extra);
        }
    }

    @Override
    public void onAdClicked() {
        if (callback != null) {
            callback.onClick(config);
        }
    }

    @Override
    public void onDownloadTipsDialogShow() {}

    @Override
    public void onDownloadTipsDialogCancel() {}

    @Override
    public void onDownloadTipsDialogDismiss() {}

    @Override
    public void onSkippedAd() {
        if (callback != null) {
            callback.onDownload(config);
        }
    }

    @Override
    public void onAdShowEnd() {
        if (callback != null) {
            callback.onClose(config);
        }
    }

    public static final String emptyString = "";
    /**
     * Set only when setBidResult reports a win with a loaded ad; until then getBidEcpm returns 0.
     */
    public int ecpm;
    @Override
    public int getBidEcpm() {
        return ecpm;
    }

    @Override
    public void setBidResult(boolean isWin, int ecpm, int secEcpm, int reason, int adn) {
        try {
            // When no ad is loaded, nothing is reported. When a loaded ad lost, the SDK receives a
            // reason pair built from adn, reason and the winning ecpm.
            if (splashAd == null || !isWin) {
                if (splashAd != null) {
                    Pair<Integer, AdExposureFailedReason> pair = BiddingCodes.buildExposureFailedKs(adn, reason, ecpm);
                    splashAd.reportAdExposureFailed(pair.first, pair.second);
                }
                return;
            }
            // Stored before the SDK call, so getBidEcpm reflects the win even if setBidEcpm
            // throws.
            this.ecpm = ecpm;
            try {
                splashAd.setBidEcpm(ecpm, secEcpm);
            } catch (Throwable t) {
                // setBidEcpm 失败时尝试通过反射设置
                try {
                    Method method = splashAd.getClass().getDeclaredMethod(emptyString, int.class);
                    method.invoke(splashAd, secEcpm);
                } catch (Throwable ignored) {}
            }
        } catch (Throwable t) {
            // The outer catch keeps any SDK or reflection error from reaching the bidding caller;
            // it is only logged as a warning.
            ZjLogger.logWarnWithStack("-103", emptyString, t);
        }
    }

    @Override
    public int getEcpm() {
        try {
            if(splashAd != null) {
                // This is the SDK's own price for the loaded ad; -2 is returned when no ad is
                // loaded or the call throws.
                return splashAd.getECPM();
            }
        } catch (Throwable e) {
            ZjLogger.logErrorWithStack("-103", emptyString, e);
        }
        return -2;
    }

    @Override
    public String getPosId() {
        // The position id is the raw config name, or an empty string when there is no config.
        return config != null ? config.name : emptyString;
    }
}
