package com.zj.zjsdkplug.internal.banner;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.zj.zjsdkplug.internal.adcallback.AdCallback;
import com.zj.zjsdkplug.internal.adconfig.AdParams;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.loader.AdLoader;

import java.util.List;

/**
 * Pangle (CSJ) banner (platform 3): an express banner of the banner's size, rendered before it
 * counts as loaded; the refresh interval from the app's params is handed to Pangle.
 */
public class BannerSourceType3 extends ViewBannerAd implements TTAdNative.NativeExpressAdListener, TTNativeExpressAd.ExpressAdInteractionListener {
    public static final String PLATFORM_CODE = "-403";
    public TTNativeExpressAd expressAd;

    public BannerSourceType3(AdLoader loader, Activity activity, String posId, ItemConfig item, AdCallback listener, ViewGroup container, AdParams adParams) {
        super(loader, activity, posId, item, listener, container, adParams, PLATFORM_CODE);
    }

    @Override
    protected void load() {
        // A null AdNative means Pangle isn't ready yet; this is reported as 992006.
        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(activity);
        if (adNative == null) {
            loader.onFailure(itemConfig, 992006, "渠道初始化未完成");
            return;
        }
        int w = widthDp();
        // Without an app height, the height follows a 600:90 ratio, e.g. a width of 360 dp gives
        // 54 dp.
        int h = heightDp() > 0 ? heightDp() : Math.round(w * 90f / 600f);
        AdSlot slot = new AdSlot.Builder()
                .setCodeId(itemConfig.name)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(w, h)
                .build();
        adNative.loadBannerExpressAd(slot, this);
    }

    @Override
    public void destroyView() {
        // The Pangle ad is destroyed before its references are dropped.
        if (expressAd != null) expressAd.destroy();
        expressAd = null;
        bannerView = null;
    }

    @Override
    public void onError(int code, String message) {
        failed(code, message);
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
        if (ads == null || ads.isEmpty()) {
            failed(992008, "渠道返回为空");
            return;
        }
        expressAd = ads.get(0);
        expressAd.setExpressInteractionListener(this);
        // refreshTime is in seconds and Pangle takes milliseconds, e.g. 30 gives 30000; it is only
        // set when positive.
        if (adSize != null && adSize.refreshTime > 0) expressAd.setSlideIntervalTime(adSize.refreshTime * 1000);
        // Picking a dislike reason closes the banner; showing or cancelling the dialog changes
        // nothing.
        expressAd.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onShow() {
            }

            @Override
            public void onSelected(int position, String value, boolean enforce) {
                onClosed();
            }

            @Override
            public void onCancel() {
            }
        });
        // The banner only counts as loaded in onRenderSuccess; a render failure counts as a load
        // failure.
        expressAd.render();
    }

    @Override
    public void onAdClicked(View view, int type) {
        onClicked();
    }

    @Override
    public void onAdShow(View view, int type) {
        onShown();
    }

    @Override
    public void onRenderFail(View view, String msg, int code) {
        failed(code, msg);
    }

    @Override
    public void onRenderSuccess(View view, float width, float height) {
        loaded(view);
    }
}
