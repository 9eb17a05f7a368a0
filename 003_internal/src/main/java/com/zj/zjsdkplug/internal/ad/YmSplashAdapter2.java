/*
 * Loads a splash ad through the com.hzcj SDK and shows it in a caller-supplied container,
 * forwarding its events to an AdCallback. loadAd checks the loader, the activity and the load
 * manager, builds a scene with config.name as the position id and passes this object as the load
 * listener. onSplashAdLoad keeps the ad in splashAd for showAd. showAd registers this object as
 * the interaction listener before showing, and the error, close and skip callbacks release the ad
 * through destroyAd.
 */
package com.zj.zjsdkplug.internal.ad;

import android.app.Activity;
import android.view.ViewGroup;

import com.hzcj.YmLoadManager;
import com.hzcj.YmScene;
import com.hzcj.YmSplashAd;
import com.hzcj.views.YmConfig;
import com.zj.zjsdkplug.internal.adcallback.AdCallback;
import com.zj.zjsdkplug.internal.banner.ErrorCallbackReporter;
import com.zj.zjsdkplug.internal.banner.ErrorReporter;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.loader.AdLoader;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.util.ZjLogger;

import java.lang.reflect.Method;

public class YmSplashAdapter2 extends AdAdapter implements YmLoadManager.SplashAdListener,
        YmSplashAd.SplashAdInteractionListener {
    public static final String TAG = "-124";

    public YmSplashAd splashAd;

    public YmSplashAdapter2(Activity activity, AdLoader loader, AdCallback callback,
                              String group, ItemConfig config) {
        super(activity, loader, callback, group, config);
    }

    @Override
    public void loadAd() {
        // Without a loader, results have nowhere to go, so the request is dropped silently.
        if (loader == null) {
            return;
        }
        if (activity.get() == null || activity.get().isFinishing()) {
            loader.onFailure(config, 992012, "Activity为空或Finished");
            return;
        }
        try {
            // The manager check sits inside the try block, so a lookup that throws is reported as
            // 992002, while a null manager is reported as 992006.
            if (YmConfig.getLoadManager() == null) {
                if (loader != null) {
                    loader.onFailure(config, 992006, "渠道初始化未完成");
                }
                return;
            }
            // The position id is passed as a string without parsing, so unlike a numeric-id check
            // there is no config-error branch.
            YmScene scene = new YmScene.Builder().setPosId(config.name)
                    .build();
            // The result arrives asynchronously through onError or onSplashAdLoad.
            YmConfig.getLoadManager().loadSplashAd(activity.get(), scene, this);
        } catch (Throwable t) {
            ZjLogger.logErrorWithStack(TAG, "loadSplashAd error", t);
            ErrorCallbackReporter.report(t, TAG + "_", loader, config, 992002);
        }
    }

    @Override
    public void onError(int code, String message) {
        if(loader != null) {
            loader.onFailure(config, code, message);
            AdReporter.report(config, 4, code, message);
        }
    }

    @Override
    public void onSplashAdLoad(YmSplashAd paramYmSplashAd) {
        if (loader != null) {
            // A null ad is treated as a failure (992008), so splashAd only ever holds a non-null
            // ad.
            if(paramYmSplashAd != null) {
                this.splashAd = paramYmSplashAd;
                loader.onLoaded(config, this);
            } else {
                loader.onFailure(config, 992008, "渠道返回为空");
            }
        }
    }

    @Override
    public void showAd(ViewGroup container) {
        // The container is checked before the ad state, so a null container reports 992011 even
        // when no ad has loaded.
        if(container == null) {
            if (callback != null) {
                callback.onError(config, 992011, "容器不能为空");
            }
            return;
        }
        if(splashAd == null || !splashAd.isAdEnable()) {
            if (callback != null) {
                callback.onError(config, 993003, "");
            }
            return;
        }
        try {
            // The listener must be set before showing so that the show, click, close and skip
            // events reach this adapter.
            splashAd.setSplashAdInteractionListener(this);
            try {
                splashAd.showSplashAd(container);
            } catch (Throwable t) {
                // showSplashAd 失败时通过反射调用 show
                Method method = splashAd.getClass().getDeclaredMethod("show", ViewGroup.class);
                method.invoke(splashAd, container);
            }
        } catch (Throwable t) {
            ZjLogger.logErrorWithStack(TAG, "show error", t);
            if (callback != null) {
                ErrorReporter.report(t, "", callback, config, 993002);
            }
        }
    }

    @Override
    public void onAdShow() {
        if(callback != null) {
            callback.onShow(config);
        }
    }

    @Override
    public void onAdError() {
        if(callback != null) {
            callback.onError(config, 993006, "开屏广告错误");
            // The SDK callback carries no details, so AdReporter receives the fixed code 12306 and
            // an empty message.
            AdReporter.report(config, 4, 12306, "");
        }
        // The ad is released after an error, a close or a skip, but the splashAd field itself is
        // left set.
        destroyAd();
    }

    @Override
    public void onAdClose() {
        if(callback != null) {
            callback.onClose(config);
        }
        destroyAd();
    }

    @Override
    public void onAdClick() {
        if(callback != null) {
            callback.onClick(config);
        }
    }

    @Override
    public void onAdSkip() {
        if(callback != null) {
            callback.onDownload(config);
        }
        destroyAd();
    }

    /**
     * Exceptions from the SDK's destroy are swallowed, so the callbacks that end the ad never
     * throw from here.
     */
    public final void destroyAd() {
        if(splashAd != null) {
            try {
                splashAd.destroy();
            } catch (Throwable ignore) {
            }
        }
    }
}
