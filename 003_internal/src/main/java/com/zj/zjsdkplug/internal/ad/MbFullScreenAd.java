package com.zj.zjsdkplug.internal.ad;

import android.app.Activity;
import android.view.ViewGroup;

import com.mbridge.msdk.newinterstitial.out.MBNewInterstitialHandler;
import com.mbridge.msdk.newinterstitial.out.NewInterstitialListener;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;
import com.zj.zjsdkplug.internal.adcallback.AdCallback;
import com.zj.zjsdkplug.internal.banner.ErrorCallbackReporter;
import com.zj.zjsdkplug.internal.banner.ErrorReporter;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.loader.AdLoader;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.util.ZjLogger;

/**
 * Mintegral interstitial video shown in a splash slot (platform 5, splash type 1): the item's
 * "unitID" goes with the placement id (the item name), as for the Mintegral splash; the
 * container is not used.
 */
public class MbFullScreenAd extends AdAdapter implements NewInterstitialListener {
    public static final String platformCode = "-111";

    public MBNewInterstitialHandler handler;

    public MbFullScreenAd(Activity activity, AdLoader loader, AdCallback callback, String posId, ItemConfig itemConfig) {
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
            handler = new MBNewInterstitialHandler(activity, itemConfig.name, itemConfig.config.getString("unitID"));
            handler.setInterstitialVideoListener(this);
            handler.playVideoMute(itemConfig.config.getInt("mute", 1) == 1 ? 2 : 1);
            handler.load();
        } catch (Throwable e) {
            ZjLogger.logErrorWithStack(platformCode, "loadAd error", e);
            ErrorCallbackReporter.report(e, platformCode + "_", loader, itemConfig, 992002);
        }
    }

    @Override
    public void showInContainer(ViewGroup container) {
        try {
            if (handler == null || !ready || !handler.isReady()) {
                showFailed();
                return;
            }
            ready = false;
            handler.show();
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
    public void onLoadCampaignSuccess(MBridgeIds ids) {
        // resources still loading; onResourceLoadSuccess completes the load
    }

    @Override
    public void onResourceLoadSuccess(MBridgeIds ids) {
        loaded();
    }

    @Override
    public void onResourceLoadFail(MBridgeIds ids, String msg) {
        loadFailed(992008, msg);
    }

    @Override
    public void onAdShow(MBridgeIds ids) {
        shown();
    }

    @Override
    public void onShowFail(MBridgeIds ids, String msg) {
        if (callback != null) callback.onError(itemConfig, 993002, msg);
    }

    @Override
    public void onAdClicked(MBridgeIds ids) {
        clicked();
    }

    @Override
    public void onVideoComplete(MBridgeIds ids) {
        if (callback != null) callback.onPlayEnd(itemConfig);
    }

    @Override
    public void onEndcardShow(MBridgeIds ids) {
    }

    @Override
    public void onAdClose(MBridgeIds ids, RewardInfo info) {
        closed();
    }

    @Override
    public void onAdCloseWithNIReward(MBridgeIds ids, RewardInfo info) {
    }
}
