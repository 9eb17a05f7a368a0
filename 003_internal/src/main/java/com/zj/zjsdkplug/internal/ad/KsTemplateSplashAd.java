package com.zj.zjsdkplug.internal.ad;

import android.app.Activity;
import android.view.ViewGroup;

import android.view.View;

import com.alratec.group.NativeAd;
import com.alratec.group.NativeAdListener;
import com.alratec.group.OctopusGroup;
import com.zj.zjsdkplug.internal.util.DisplayUtils;
import com.zj.zjsdkplug.internal.adcallback.AdCallback;
import com.zj.zjsdkplug.internal.adcore.BiddingAd;
import com.zj.zjsdkplug.internal.banner.ErrorCallbackReporter;
import com.zj.zjsdkplug.internal.banner.ErrorReporter;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.loader.AdLoader;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.util.ZjLogger;

/**
 * Octopus template splash (platform 21, splash type 0): an Octopus express ad of the size given
 * by setSize (the window when 0) filling the app's container; a tap or the ad's close ends it.
 */
public class KsTemplateSplashAd extends AdAdapter implements BiddingAd, NativeAdListener {
    public static final String platformCode = "-121";

    public NativeAd nativeAd;
    public View adView;
    public int width;
    public int height;

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public KsTemplateSplashAd(Activity activity, AdLoader loader, AdCallback callback, String posId, ItemConfig itemConfig) {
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
            OctopusGroup.setDownloadDirect(!itemConfig.config.isConfirmDialog());
            int w = width > 0 ? width : (int) DisplayUtils.getScreenWidth(activity);
            int h = height > 0 ? height : (int) DisplayUtils.getScreenHeight(activity);
            nativeAd = new NativeAd(activity, itemConfig.name, this, 3500);
            nativeAd.loadAd(DisplayUtils.pxToDp(activity, w), DisplayUtils.pxToDp(activity, h));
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
            if (adView == null || !ready) {
                showFailed();
                return;
            }
            ready = false;
            if (adView.getParent() instanceof ViewGroup) ((ViewGroup) adView.getParent()).removeView(adView);
            container.removeAllViews();
            container.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            shown();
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
        return nativeAd != null ? nativeAd.getECPM() : -2;
    }

    @Override
    public void onAdLoaded(View view) {
        if (view == null) {
            loadFailed(992008, "渠道返回为空");
            return;
        }
        adView = view;
        loaded();
    }

    @Override
    public void onAdFailed(int errorCode) {
        loadFailed(errorCode, "onAdFailed");
    }

    @Override
    public void onAdShown() {
        // the show is reported when the view is put in the container
    }

    @Override
    public void onAdClick() {
        clicked();
        onAdClosed(adView);
    }

    @Override
    public void onAdClosed(View view) {
        if (adView == null) return;
        adView = null;
        if (nativeAd != null) nativeAd.destroy();
        closed();
    }
}
