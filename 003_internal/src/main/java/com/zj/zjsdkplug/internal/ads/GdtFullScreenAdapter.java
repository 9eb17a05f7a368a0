package com.zj.zjsdkplug.internal.ads;

import android.app.Activity;
import android.support.annotation.Nullable;

import com.mbridge.msdk.newinterstitial.out.MBNewInterstitialHandler;
import com.mbridge.msdk.newinterstitial.out.NewInterstitialListener;

import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;
import com.zj.zjsdkplug.internal.adcallback.AdCallback;
import com.zj.zjsdkplug.internal.adconfig.AdConfig;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.loader.AdLoader;
import com.zj.zjsdkplug.internal.report.AdReporter;

import java.lang.ref.WeakReference;

/**
 * Mintegral (platform 5) interstitial video of the interstitial slot (interstitial_type 0 and 1);
 * the item config's "placement_id" goes with the unit id (the item name).
 */
public class GdtFullScreenAdapter extends ShowableAd implements NewInterstitialListener {
    public final WeakReference<Activity> activityRef;
    public final AdConfig adConfig;
    public MBNewInterstitialHandler handler;

    public GdtFullScreenAdapter(Activity activity, AdLoader loader, AdCallback listener, String posId, ItemConfig itemConfig, AdConfig adConfig) {
        super(loader, listener, posId, itemConfig);
        this.activityRef = new WeakReference<>(activity);
        this.adConfig = adConfig;
    }

    @Override
    public void loadAd() {
        Activity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            loader.onFailure(itemConfig, 992012, "Activity为空或Finished");
            return;
        }
        // The placement id goes first and the unit id (the item's name) second.
        handler = new MBNewInterstitialHandler(activity, itemConfig.config.getString("placement_id"), itemConfig.name);
        handler.setInterstitialVideoListener(this);
        handler.load();
    }

    @Override
    public void show(@Nullable Activity activity) {
        // !loaded is tested first, so the handler is never touched before loadAd made it. Here
        // shown only chooses the error code and message.
        if (!loaded || !handler.isReady()) {
            listener.onError(itemConfig, shown ? 993004 : 993003, shown ? "广告已展示过，请重新请求" : "");
            return;
        }
        shown = true;
        handler.show();
    }

    @Override
    public void onLoadCampaignSuccess(MBridgeIds ids) {
        // the video is not cached yet; onResourceLoadSuccess completes the load
    }

    @Override
    public void onResourceLoadSuccess(MBridgeIds ids) {
        // Set before onLoaded, so a show called from inside onLoaded passes the check.
        loaded = true;
        loader.onLoaded(itemConfig, this);
    }

    @Override
    public void onResourceLoadFail(MBridgeIds ids, String msg) {
        // The platform gives no code, so 992008 is used for both the loader and the report.
        loader.onFailure(itemConfig, 992008, msg);
        AdReporter.report(itemConfig, 4, 992008, msg);
    }

    @Override
    public void onAdShow(MBridgeIds ids) {
        listener.onShow(itemConfig);
    }

    @Override
    public void onShowFail(MBridgeIds ids, String msg) {
        listener.onError(itemConfig, 993002, msg);
    }

    @Override
    public void onAdClicked(MBridgeIds ids) {
        listener.onClick(itemConfig);
    }

    @Override
    public void onVideoComplete(MBridgeIds ids) {
        listener.onPlayEnd(itemConfig);
    }

    @Override
    public void onAdClose(MBridgeIds ids, RewardInfo info) {
        listener.onClose(itemConfig);
    }

    @Override
    public void onEndcardShow(MBridgeIds ids) {
    }

    /**
     * Reward close events are not forwarded; onAdClose alone reports the close.
     */
    @Override
    public void onAdCloseWithNIReward(MBridgeIds ids, RewardInfo info) {
    }
}
