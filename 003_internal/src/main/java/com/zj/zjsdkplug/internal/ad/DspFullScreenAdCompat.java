package com.zj.zjsdkplug.internal.ad;

import android.app.Activity;
import android.view.ViewGroup;

import com.zj.zjdsp.ad.ZjDspFullVideoAd;
import com.zj.zjdsp.ad.ZjDspRewardVideoAdListener;
import com.zj.zjdsp.ad.assist.ZjDspAdError;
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
 * ZjDsp full-screen video shown in a splash slot (platform 10, splash type 1, old DSP path): it
 * counts as loaded once the video is cached; the container is not used.
 */
public class DspFullScreenAdCompat extends AdAdapter implements BiddingAd, ZjDspRewardVideoAdListener {
    public static final String platformCode = "-117";

    public ZjDspFullVideoAd fullVideoAd;

    public DspFullScreenAdCompat(Activity activity, AdLoader loader, AdCallback callback, String posId, ItemConfig itemConfig) {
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
            fullVideoAd = new ZjDspFullVideoAd(activity, itemConfig.name, this);
            String appId = itemConfig.config.getString("app_id");
            if (StringUtils.isNotBlank(appId)) fullVideoAd.setAppId(appId);
            fullVideoAd.setVolumeOn(itemConfig.config.getInt("mute", 1) == 0);
            fullVideoAd.loadAd();
        } catch (Throwable e) {
            ZjLogger.logErrorWithStack(platformCode, "loadAd error", e);
            ErrorCallbackReporter.report(e, platformCode + "_", loader, itemConfig, 992002);
        }
    }

    @Override
    public void showInContainer(ViewGroup container) {
        try {
            if (fullVideoAd == null || !ready || !fullVideoAd.isValid()) {
                showFailed();
                return;
            }
            ready = false;
            fullVideoAd.showAd();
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
        return fullVideoAd != null ? fullVideoAd.getEcpm() : -2;
    }

    @Override
    public void onRewardVideoAdLoaded(String adUnitId) {
        // the video is not cached yet; onRewardVideoAdVideoCached completes the load
    }

    @Override
    public void onRewardVideoAdVideoCached() {
        loaded();
    }

    @Override
    public void onRewardVideoAdShow() {
        shown();
    }

    @Override
    public void onRewardVideoAdClick() {
        clicked();
    }

    @Override
    public void onRewardVideoAdReward(String extra) {
    }

    @Override
    public void onRewardVideoAdClose() {
        closed();
    }

    @Override
    public void onRewardVideoAdVideoComplete() {
        if (callback != null) callback.onPlayEnd(itemConfig);
    }

    @Override
    public void onRewardVideoAdError(ZjDspAdError error) {
        loadFailed(error.getErrorCode(), error.getErrorMsg());
    }

    @Override
    public void onRewardVideoAdShowError(ZjDspAdError error) {
        if (callback != null) callback.onError(itemConfig, error.getErrorCode(), error.getErrorMsg());
    }
}
