package com.zj.zjsdkplug.internal.ad;

import android.app.Activity;
import android.view.ViewGroup;

import com.zj.zjdsp.ad.ZjDspSplashAd;
import com.zj.zjdsp.ad.ZjDspSplashAdListener;
import com.zj.zjdsp.ad.assist.ZjDspAdError;
import com.zj.zjsdkplug.internal.util.StringUtils;
import com.zj.zjsdkplug.internal.adcallback.AdCallback;
import com.zj.zjsdkplug.internal.banner.ErrorCallbackReporter;
import com.zj.zjsdkplug.internal.banner.ErrorReporter;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.loader.AdLoader;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.util.ZjLogger;

/**
 * ZjDsp splash (platform 10 when the remote config does not select the IPD DSP adapters): the
 * item's "app_id" goes with the unit id (the item name); skip, tick-over and dismiss all close.
 */
public class DspSplashAdCompat extends AdAdapter implements ZjDspSplashAdListener {
    public static final String platformCode = "-117";

    public ZjDspSplashAd splashAd;
    public boolean closedOnce;

    public DspSplashAdCompat(Activity activity, AdLoader loader, AdCallback callback, String posId, ItemConfig itemConfig) {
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
            splashAd = new ZjDspSplashAd(activity, itemConfig.name, this, 3);
            String appId = itemConfig.config.getString("app_id");
            if (StringUtils.isNotBlank(appId)) splashAd.setAppId(appId);
            splashAd.loadAd();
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
            splashAd.showAd(container);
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
    public void onSplashAdLoaded() {
        loaded();
    }

    @Override
    public void onSplashAdError(ZjDspAdError error) {
        if (loaded) {
            if (callback != null) callback.onError(itemConfig, error.getErrorCode(), error.getErrorMsg());
        } else {
            loadFailed(error.getErrorCode(), error.getErrorMsg());
        }
    }

    @Override
    public void onSplashAdShow() {
        shown();
    }

    @Override
    public void onSplashAdClicked() {
        clicked();
    }

    @Override
    public void onSplashAdTickOver() {
        onSplashAdDismissed();
    }

    @Override
    public void onSplashAdSkip() {
        onSplashAdDismissed();
    }

    @Override
    public void onSplashAdDismissed() {
        if (closedOnce) return;
        closedOnce = true;
        closed();
    }
}
