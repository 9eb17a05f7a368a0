package com.zj.zjsdkplug.internal.ad;

import android.app.Activity;
import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.FullScreenVideoAd;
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
 * Baidu full-screen video shown in a splash slot (platform 4, splash type 1): it counts as loaded
 * once the video is downloaded; the container is not used.
 */
public class BaiduFullScreenAd extends AdAdapter implements BiddingAd, FullScreenVideoAd.FullScreenVideoAdListener {
    public static final String platformCode = "-104";

    public FullScreenVideoAd fullScreenVideoAd;

    public BaiduFullScreenAd(Activity activity, AdLoader loader, AdCallback callback, String posId, ItemConfig itemConfig) {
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
            fullScreenVideoAd = new FullScreenVideoAd(activity, itemConfig.name, this, false);
            String appSid = itemConfig.config.getString("app_id");
            if (StringUtils.isNotBlank(appSid)) fullScreenVideoAd.setAppSid(appSid);
            fullScreenVideoAd.load();
        } catch (Throwable e) {
            ZjLogger.logErrorWithStack(platformCode, "loadAd error", e);
            ErrorCallbackReporter.report(e, platformCode + "_", loader, itemConfig, 992002);
        }
    }

    @Override
    public void showInContainer(ViewGroup container) {
        try {
            if (fullScreenVideoAd == null || !ready || !fullScreenVideoAd.isReady()) {
                showFailed();
                return;
            }
            ready = false;
            fullScreenVideoAd.show();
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
            return fullScreenVideoAd != null ? Integer.parseInt(fullScreenVideoAd.getECPMLevel()) : -2;
        } catch (Throwable e) {
            return -2;
        }
    }

    @Override
    public void onAdLoaded() {
        // not downloaded yet; onVideoDownloadSuccess completes the load
    }

    @Override
    public void onAdFailed(String reason) {
        loadFailed(992008, reason);
    }

    @Override
    public void onVideoDownloadSuccess() {
        loaded();
    }

    @Override
    public void onVideoDownloadFailed() {
        loadFailed(992008, "渠道返回为空");
    }

    @Override
    public void onAdShow() {
        shown();
    }

    @Override
    public void onAdClick() {
        clicked();
    }

    @Override
    public void playCompletion() {
        if (callback != null) callback.onPlayEnd(itemConfig);
    }

    @Override
    public void onAdSkip(float playRate) {
    }

    @Override
    public void onAdClose(float playRate) {
        closed();
    }
}
