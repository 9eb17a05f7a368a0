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
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.loader.AdLoader;

/**
 * Pangle (CSJ) template splash (platform 15, splash type 0): the express size is the one given by
 * setSize (the window when 0); the splash view is put in the app's container.
 */
public class TtTemplateSplashAd extends SplashSlotAd implements TTAdNative.SplashAdListener, TTSplashAd.AdInteractionListener {
    public static final String platformCode = "-107";

    public TTSplashAd splashAd;
    public int width;
    public int height;

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public TtTemplateSplashAd(Activity activity, AdLoader loader, AdCallback callback, String posId, ItemConfig itemConfig) {
        super(activity, loader, callback, posId, itemConfig, platformCode);
    }

    @Override
    protected void load(Activity activity) {
        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(activity);
        // Without an ad native the load fails at once with 992006.
        if (adNative == null) {
            loader.onFailure(itemConfig, 992006, "渠道初始化未完成");
            return;
        }
        // Sizes are in px; 0 or less falls back to the screen size.
        int w = width > 0 ? width : (int) DisplayUtils.getScreenWidth(activity);
        int h = height > 0 ? height : (int) DisplayUtils.getScreenHeight(activity);
        AdSlot slot = new AdSlot.Builder()
                .setCodeId(itemConfig.name)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(w, h)
                .setExpressViewAcceptedSize(DisplayUtils.pxToDp(activity, w), DisplayUtils.pxToDp(activity, h))
                .build();
        adNative.loadSplashAd(slot, this, 3500);
    }

    @Override
    protected boolean canShow() {
        return splashAd != null;
    }

    @Override
    protected void showLoaded(ViewGroup container) {
        View view = splashAd.getSplashView();
        // The listener is set at show time, so show, click, skip and time-over arrive only once
        // the view is handed out.
        splashAd.setSplashInteractionListener(this);
        // Anything already in the container is removed so the splash fills it alone.
        container.removeAllViews();
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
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
        // Skip and time-over are the two ways the splash ends; both report the close.
        closed();
    }

    @Override
    public void onAdTimeOver() {
        closed();
    }
}
