package com.zj.zjsdkplug.internal.ad;

import android.app.Activity;
import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.RequestParameters;
import com.baidu.mobads.sdk.api.SplashAd;
import com.zj.zjsdkplug.internal.util.StringUtils;
import com.zj.zjsdkplug.internal.adcallback.AdCallback;
import com.zj.zjsdkplug.internal.adcore.BiddingAd;
import com.zj.zjsdkplug.internal.banner.ErrorCallbackReporter;
import com.zj.zjsdkplug.internal.banner.ErrorReporter;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.loader.AdLoader;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.util.ZjLogger;

/**
 * Baidu splash (platform 4, splash type 0): the item's "app_id" is the app sid when set; the
 * ad counts as loaded once its material is cached.
 */
public class BaiduSplashAd extends AdAdapter implements BiddingAd, SplashAd.SplashInteractionListener {
    public static final String platformCode = "-104";

    public SplashAd splashAd;

    public BaiduSplashAd(Activity activity, AdLoader loader, AdCallback callback, String posId, ItemConfig itemConfig) {
        super(activity, loader, callback, posId, itemConfig);
    }

    @Override
    public void loadAd() {
        if (loader == null) return;
        Activity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            loader.onFailure(itemConfig, 992012, "Activity为空或Finished");
            return;
        }
        ready = false;
        try {
            RequestParameters parameters = new RequestParameters.Builder()
                    .downloadAppConfirmPolicy(itemConfig.config.getInt("download_confirm", 1))
                    .build();
            splashAd = new SplashAd(activity, itemConfig.name, parameters, this);
            String appSid = itemConfig.config.getString("app_id");
            if (StringUtils.isNotBlank(appSid)) splashAd.setAppSid(appSid);
            splashAd.load();
        } catch (Throwable e) {
            ZjLogger.logErrorWithStack(platformCode, "loadAd error", e);
            ErrorCallbackReporter.report(e, platformCode + "_", loader, itemConfig, 992002);
        }
    }

    @Override
    public void showInContainer(ViewGroup container) {
        try {
            if (container == null) {
                if (callback != null) callback.onError(itemConfig, 992011, "容器不能为空");
                return;
            }
            if (splashAd == null || !ready) {
                showFailed();
                return;
            }
            ready = false;
            splashAd.show(container);
        } catch (Throwable e) {
            ZjLogger.logErrorWithStack(platformCode, "show error", e);
            if (callback != null) ErrorReporter.report(e, platformCode + "_", callback, itemConfig, 993002);
        }
    }

    /** Load answered by the network: the ad is kept for showing. */
    public final void loaded() {
        ready = true;
        loaded = true;
        if (loader != null) loader.onLoaded(itemConfig, this);
    }

    public final void loadFailed(int code, String msg) {
        if (loader != null) {
            loader.onFailure(itemConfig, code, msg);
            AdReporter.report(itemConfig, 4, code, msg);
        }
    }

    public final void showFailed() {
        if (callback != null) callback.onError(itemConfig, 993003, "广告过期，请重新请求");
    }

    public final void shown() {
        if (callback != null) callback.onShow(itemConfig);
    }

    public final void clicked() {
        if (callback != null) callback.onClick(itemConfig);
    }

    public final void closed() {
        if (callback != null) callback.onClose(itemConfig);
    }

    @Override
    public int getEcpm() {
        try {
            return splashAd != null ? Integer.parseInt(splashAd.getECPMLevel()) : -2;
        } catch (Throwable e) {
            return -2;
        }
    }

    @Override
    public void onADLoaded() {
        // material not cached yet; onAdCacheSuccess completes the load
    }

    @Override
    public void onAdCacheSuccess() {
        loaded();
    }

    @Override
    public void onAdCacheFailed() {
        loadFailed(992008, "渠道返回为空");
    }

    @Override
    public void onAdFailed(String reason) {
        if (loaded) {
            if (callback != null) callback.onError(itemConfig, 993002, reason);
        } else {
            loadFailed(992008, reason);
        }
    }

    @Override
    public void onAdPresent() {
        shown();
    }

    @Override
    public void onAdClick() {
        clicked();
    }

    @Override
    public void onAdDismissed() {
        closed();
    }

    @Override
    public void onLpClosed() {
    }
}
