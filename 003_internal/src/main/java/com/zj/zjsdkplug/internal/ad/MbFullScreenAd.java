/*
 * This adapts a Mintegral interstitial handler to the splash slot's base class. load builds the
 * handler and asks it to load. The handler's callbacks become the base's loaded, shown, clicked
 * and closed steps. showLoaded lets the handler draw itself full screen, since no container is
 * used. Only load sets the handler field, so canShow stays false until load has run.
 */
package com.zj.zjsdkplug.internal.ad;

import android.app.Activity;
import android.view.ViewGroup;

import com.mbridge.msdk.newinterstitial.out.MBNewInterstitialHandler;
import com.mbridge.msdk.newinterstitial.out.NewInterstitialListener;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;
import com.zj.zjsdkplug.internal.adcallback.AdCallback;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.loader.AdLoader;

/**
 * Mintegral interstitial video shown in a splash slot (platform 5, splash type 1): the item's
 * "unitID" goes with the placement id (the item name), as for the Mintegral splash; the
 * container is not used.
 */
public class MbFullScreenAd extends SplashSlotAd implements NewInterstitialListener {
    /**
     * This platform code is passed to the base class by the constructor.
     */
    public static final String platformCode = "-111";

    public MBNewInterstitialHandler handler;

    public MbFullScreenAd(Activity activity, AdLoader loader, AdCallback callback, String posId, ItemConfig itemConfig) {
        super(activity, loader, callback, posId, itemConfig, platformCode);
    }

    @Override
    protected void load(Activity activity) {
        handler = new MBNewInterstitialHandler(activity, itemConfig.name, itemConfig.config.getString("unitID"));
        handler.setInterstitialVideoListener(this);
        // A mute value of 1, or no value, asks for muted play (1), and any other value, such as 0,
        // gives 2.
        handler.playVideoMute(itemConfig.config.getInt("mute", 1) == 1 ? 1 : 2);
        handler.load();
    }

    @Override
    protected boolean usesContainer() {
        return false;
    }

    @Override
    protected boolean canShow() {
        // The ad can show only once the handler exists and reports that its video is ready.
        return handler != null && handler.isReady();
    }

    @Override
    protected void showLoaded(ViewGroup container) {
        handler.show();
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
        // A failed resource load ends the load with code 992008 and the network's message.
        loadFailed(992008, msg);
    }

    @Override
    public void onAdShow(MBridgeIds ids) {
        shown();
    }

    @Override
    public void onShowFail(MBridgeIds ids, String msg) {
        // A show failure goes straight to the callback as 993002.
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
