package com.zj.zjsdkplug.internal.ad;

import android.app.Activity;
import android.view.ViewGroup;

import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.zj.zjsdkplug.internal.util.DisplayUtils;
import com.zj.zjsdkplug.internal.adcallback.AdCallback;
import com.zj.zjsdkplug.internal.banner.ErrorCallbackReporter;
import com.zj.zjsdkplug.internal.banner.ErrorReporter;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.loader.AdLoader;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.util.ZjLogger;

/**
 * Pangle (CSJ) template splash (platform 15, splash type 0): the express size is the one given by
 * setSize (the window when 0); the splash view is put in the app's container.
 */
public class TtTemplateSplashAd extends AdAdapter implements TTAdNative.SplashAdListener, TTSplashAd.AdInteractionListener {
    public static final String platformCode = "-107";

    public TTSplashAd splashAd;
    public int width;
    public int height;

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public TtTemplateSplashAd(Activity activity, AdLoader loader, AdCallback callback, String posId, ItemConfig itemConfig) {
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
            TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(activity);
            if (adNative == null) {
                loader.onFailure(itemConfig, 992006, "渠道初始化未完成");
                return;
            }
            int w = width > 0 ? width : (int) DisplayUtils.getScreenWidth(activity);
            int h = height > 0 ? height : (int) DisplayUtils.getScreenHeight(activity);
            AdSlot slot = new AdSlot.Builder()
                    .setCodeId(itemConfig.name)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(w, h)
                    .setExpressViewAcceptedSize(DisplayUtils.pxToDp(activity, w), DisplayUtils.pxToDp(activity, h))
                    .build();
            adNative.loadSplashAd(slot, this, 3500);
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
            View view = splashAd.getSplashView();
            splashAd.setSplashInteractionListener(this);
            container.removeAllViews();
            container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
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
    public void onError(int code, String message) {
        loadFailed(code, message);
    }

    @Override
    public void onTimeout() {
        loadFailed(992007, "加载超时");
    }

    @Override
    public void onSplashAdLoad(TTSplashAd ad) {
        if (ad == null) {
            loadFailed(992008, "渠道返回为空");
            return;
        }
        splashAd = ad;
        loaded();
    }

    @Override
    public void onAdClicked(View view, int type) {
        clicked();
    }

    @Override
    public void onAdShow(View view, int type) {
        shown();
    }

    @Override
    public void onAdSkip() {
        closed();
    }

    @Override
    public void onAdTimeOver() {
        closed();
    }
}
