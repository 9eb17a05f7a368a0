package com.zj.zjsdkplug.internal.ad;

import android.app.Activity;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAd;
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAdLoadListener;
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenRequest;
import com.zj.zjsdkplug.internal.adcallback.AdCallback;
import com.zj.zjsdkplug.internal.banner.ErrorCallbackReporter;
import com.zj.zjsdkplug.internal.banner.ErrorReporter;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.loader.AdLoader;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.util.ZjLogger;

/**
 * Pangle global (PAG) app-open ad in a splash slot (platform 20, splash type 0): PAG shows it
 * full screen over the activity, so the container is not used.
 */
public class KsDspSplashAd extends AdAdapter implements PAGAppOpenAdLoadListener, PAGAppOpenAdInteractionListener {
    public static final String platformCode = "-120";

    public PAGAppOpenAd openAd;

    public KsDspSplashAd(Activity activity, AdLoader loader, AdCallback callback, String posId, ItemConfig itemConfig) {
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
            PAGAppOpenRequest request = new PAGAppOpenRequest();
            request.setTimeout(3500);
            PAGAppOpenAd.loadAd(itemConfig.name, request, this);
        } catch (Throwable e) {
            ZjLogger.logErrorWithStack(platformCode, "loadAd error", e);
            ErrorCallbackReporter.report(e, platformCode + "_", loader, itemConfig, 992002);
        }
    }

    @Override
    public void showInContainer(ViewGroup container) {
        try {
            Activity activity = activityRef.get();
            if (openAd == null || !ready || activity == null) {
                showFailed();
                return;
            }
            ready = false;
            openAd.setAdInteractionListener(this);
            openAd.show(activity);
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
    public void onAdLoaded(PAGAppOpenAd ad) {
        if (ad == null) {
            loadFailed(992008, "渠道返回为空");
            return;
        }
        openAd = ad;
        loaded();
    }

    @Override
    public void onError(int code, String message) {
        loadFailed(code, message);
    }

    @Override
    public void onAdShowed() {
        shown();
    }

    @Override
    public void onAdClicked() {
        clicked();
    }

    @Override
    public void onAdDismissed() {
        openAd = null;
        closed();
    }
}
