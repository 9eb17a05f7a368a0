/*
 * This drives Mintegral's reward video handler. loadAd builds the handler and loads it, and the
 * handler's callbacks set loaded and report to the loader or the listener. show plays the video
 * once it is ready. The reward reaches the listener as onInfo on close, and only when the view was
 * complete.
 */
package com.zj.zjsdkplug.internal.ads;

import android.app.Activity;
import android.support.annotation.Nullable;

import com.mbridge.msdk.out.MBRewardVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;
import com.mbridge.msdk.out.RewardVideoListener;
import com.zj.zjsdkplug.internal.adcallback.AdCallback;
import com.zj.zjsdkplug.internal.adconfig.AdConfig;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.loader.AdLoader;
import com.zj.zjsdkplug.internal.report.AdReporter;

import java.lang.ref.WeakReference;

/**
 * Mintegral (platform 5) reward video of the interstitial slot (interstitial_type 2); the item
 * config's "placement_id" goes with the unit id (the item name).
 */
public class GdtRewardVideoAdapter extends ShowableAd implements RewardVideoListener {
    public final WeakReference<Activity> activityRef;
    public final AdConfig adConfig;
    public MBRewardVideoHandler handler;

    public GdtRewardVideoAdapter(Activity activity, AdLoader loader, AdCallback listener, String posId, ItemConfig itemConfig, AdConfig adConfig) {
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
        handler = new MBRewardVideoHandler(activity, itemConfig.config.getString("placement_id"), itemConfig.name);
        handler.setRewardVideoListener(this);
        // Play is muted (1) only when the ad config asks for it, and a null config gives 2.
        handler.playVideoMute(adConfig != null && adConfig.mute ? 1 : 2);
        handler.load();
    }

    @Override
    public void show(@Nullable Activity activity) {
        // A call before the video has loaded gets 993003. After a show, a handler that is no
        // longer ready gets 993004 with its message.
        if (!loaded || !handler.isReady()) {
            listener.onError(itemConfig, shown ? 993004 : 993003, shown ? "广告已展示过，请重新请求" : "");
            return;
        }
        // The flag is set before showing, so a later call that finds the handler not ready reports
        // 993004.
        shown = true;
        handler.show();
    }

    /**
     * The campaign alone is not enough, and loading ends on onVideoLoadSuccess.
     */
    @Override
    public void onLoadSuccess(MBridgeIds ids) {
    }

    @Override
    public void onVideoLoadSuccess(MBridgeIds ids) {
        loaded = true;
        loader.onLoaded(itemConfig, this);
    }

    @Override
    public void onVideoLoadFail(MBridgeIds ids, String msg) {
        loader.onFailure(itemConfig, 992008, msg);
        // The load failure is also reported with type 4.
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
    public void onVideoAdClicked(MBridgeIds ids) {
        listener.onClick(itemConfig);
    }

    @Override
    public void onVideoComplete(MBridgeIds ids) {
        listener.onPlayEnd(itemConfig);
    }

    @Override
    public void onEndcardShow(MBridgeIds ids) {
    }

    @Override
    public void onAdClose(MBridgeIds ids, RewardInfo info) {
        // A complete view is the reward signal and is sent as onInfo before onClose, while a
        // skipped video closes without it.
        if (info != null && info.isCompleteView()) {
            listener.onInfo(itemConfig, null);
        }
        listener.onClose(itemConfig);
    }
}
