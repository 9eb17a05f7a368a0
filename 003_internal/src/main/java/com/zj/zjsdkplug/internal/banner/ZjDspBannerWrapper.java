/*
 * Adapts the ZjDsp banner ad for the BannerAdBase flow, with the wrapper itself serving as the
 * SDK's listener. loadAd builds the ad bound to the container, falling back to a reflective
 * constructor if direct construction throws. It then sets the app id and download-confirm option
 * from the item config before requesting. The callbacks set ready and shown and forward load
 * results to the loader and display events to the listener. show asks the SDK to display the ad
 * rather than adding a view itself, and it refuses a second show on the same load.
 */
package com.zj.zjsdkplug.internal.banner;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.zj.zjdsp.ad.ZjDspBannerAd;
import com.zj.zjdsp.ad.ZjDspBannerAdListener;
import com.zj.zjdsp.ad.assist.ZjDspAdError;
import com.zj.zjsdkplug.internal.adcallback.AdCallback;
import com.zj.zjsdkplug.internal.config.ConfigManager;
import com.zj.zjsdkplug.internal.loader.AdLoader;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.adconfig.AdParams;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.util.StringUtils;
import com.zj.zjsdkplug.internal.util.ZjLogger;

import java.lang.reflect.Constructor;

public class ZjDspBannerWrapper extends BannerAdBase implements ZjDspBannerAdListener {

    //所属平台
    public static final String PLATFORM_CODE = "-405";

    /**
     * Assigned on each load by one of the two construction paths. The SDK is handed the container,
     * so show never adds views itself.
     */
    public ZjDspBannerAd zjBannerAd;

    public ZjDspBannerWrapper(AdLoader adListener, Activity activity, String cpId, ItemConfig adConfig, AdCallback adapterCallBack, ViewGroup adContainer, AdParams adParams) {
        super(adListener, activity, cpId, adConfig, adapterCallBack, adContainer, adParams);
    }

    //加载广告
    @Override
    public void loadAd() {
        if (loader == null) return;

        ready = false;
        shown = false;
        if (activity == null || activity.isFinishing()) {
            loader.onFailure(itemConfig, 992012, "Activity为空或Finished");
            return;
        }

        try {
            zjBannerAd = new ZjDspBannerAd(activity, itemConfig.name, this);
            zjBannerAd.setBannerContainer(container);
        } catch (Throwable e) {
            //回退到反射方式创建
            try {
                // The fallback constructor receives the activity, posId, the item name, this
                // listener and the container. If it also fails, the error is reported to the
                // loader as a load failure and loading stops.
                @SuppressLint("PrivateApi") Constructor constructor = Class.forName("").getConstructor(Activity.class, String.class, String.class, ZjDspBannerAdListener.class, ViewGroup.class);
                zjBannerAd = (ZjDspBannerAd) constructor.newInstance(activity, posId, itemConfig.name, this, container);
            } catch (Throwable e2) {
                ZjLogger.logErrorWithStack(PLATFORM_CODE, "loadAd error", e2);
                ErrorCallbackReporter.report(e2, PLATFORM_CODE + "_", loader, itemConfig, 992002);
                return;
            }
        }

        try{
            // The app id is taken from "app_id", then from "pm_app_id" in the item config, and
            // finally from the global SDK config's platform entry. It is applied only when
            // non-blank.
            String appId = itemConfig.config.getString("app_id");
            if(TextUtils.isEmpty(appId))
                appId = itemConfig.config.getString("pm_app_id");
            if(TextUtils.isEmpty(appId))
                appId = ConfigManager.getInstance().getSdkConfig().getPlatformInfo(10).appId;

            if(StringUtils.isNotBlank(appId)) try{zjBannerAd.setAppId(appId);}catch(Throwable ign2){}
            // Each setter's failure is swallowed on its own, so it does not prevent loadAd.
            // Download confirm is enabled only when the config value equals 1, and it defaults to
            // 0.
            try{zjBannerAd.isDownloadConfirm(itemConfig.config.getInt("download_confirm", 0) == 1);}catch(Throwable ign2){}
            zjBannerAd.loadAd();
        } catch (Throwable e2) {
            ZjLogger.logErrorWithStack(PLATFORM_CODE, "loadAd error", e2);
            ErrorCallbackReporter.report(e2, PLATFORM_CODE + "_", loader, itemConfig, 992002);
        }
    }

    //loadAd()成功之后，显示广告
    @Override
    public void show() {
        if (listener == null) return;

        try {
            if(zjBannerAd != null && ready){
                // shown is set by onBannerAdShow, so after the ad has displayed, every further
                // show call gets an error until a new load resets the flag.
                if(shown){
                    listener.onError(itemConfig, 993004, "广告已展示过，请重新请求");
                    return;
                }
                try {
                    zjBannerAd.showAd();
                } catch (Throwable e) {
                    ZjLogger.logErrorWithStack(PLATFORM_CODE, "showAd error", e);
                    // A showAd failure is logged and turned into a listener error rather than
                    // propagated to the outer catch.
                    listener.onError(itemConfig, 993006, "");
                }
            } else{
                listener.onError(itemConfig, 993003, "");
            }
        } catch (Throwable e) {
            ZjLogger.logErrorWithStack(PLATFORM_CODE, "addView error", e);
            ErrorReporter.report(e, "", listener, itemConfig, 993002);
        }
    }

    @Override
    public void onBannerAdError(ZjDspAdError zjDspAdError) {
        if (loader != null) {
            // Errors go to the loader whatever the current state, and ready is left as it was.
            loader.onFailure(itemConfig, zjDspAdError.getErrorCode(),  zjDspAdError.getErrorMsg());
            AdReporter.report(itemConfig, 4, zjDspAdError.getErrorCode(), zjDspAdError.getErrorMsg());
        }
    }

    @Override
    public void onBannerAdLoaded() {
        if (loader != null) {
            // ready is set before onLoaded so that a show called from inside the loader callback
            // already passes the ready check.
            ready = true;
            loader.onLoaded(itemConfig, this);
        }
    }

    @Override
    public void onBannerAdClicked() {
        if (listener != null) {
            listener.onClick(itemConfig);
        }
    }

    @Override
    public void onBannerAdShow() {
        // Unlike the other wrappers, onShow is forwarded on every show callback rather than only
        // the first.
        if (listener != null) {
            shown = true;
            listener.onShow(itemConfig);
        }
    }

    @Override
    public void onBannerAdDismissed() {
        // Closing does not release zjBannerAd; it stays assigned until the next load replaces it.
        if (listener != null) {
            listener.onClose(itemConfig);
        }
    }

}
