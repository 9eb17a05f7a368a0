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
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.loader.AdLoader;

/**
 * Octopus template splash (platform 21, splash type 0): an Octopus express ad of the size given
 * by setSize (the window when 0) filling the app's container; a tap or the ad's close ends it.
 */
public class KsTemplateSplashAd extends SplashSlotAd implements BiddingAd, NativeAdListener {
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
        super(activity, loader, callback, posId, itemConfig, platformCode);
    }

    @Override
    protected void load(Activity activity) {
        // Direct download is on only when the item asks for no confirm dialog; it is set on
        // OctopusGroup, not on this ad.
        OctopusGroup.setDownloadDirect(!itemConfig.config.isConfirmDialog());
        // Sizes are in px; 0 or less falls back to the screen, e.g. setSize(1080, 0) on a 2340 px
        // high screen asks for 1080 x 2340 px, turned into dp.
        int w = width > 0 ? width : (int) DisplayUtils.getScreenWidth(activity);
        int h = height > 0 ? height : (int) DisplayUtils.getScreenHeight(activity);
        nativeAd = new NativeAd(activity, itemConfig.name, this, 3500);
        nativeAd.loadAd(DisplayUtils.pxToDp(activity, w), DisplayUtils.pxToDp(activity, h));
    }

    @Override
    protected boolean canShow() {
        return adView != null;
    }

    @Override
    protected void showLoaded(ViewGroup container) {
        // A view can have only one parent, and addView throws if it still has one, so it is
        // detached first.
        if (adView.getParent() instanceof ViewGroup) ((ViewGroup) adView.getParent()).removeView(adView);
        container.removeAllViews();
        container.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The show is reported here, once the view is in the container; onAdShown reports nothing.
        shown();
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
        // A tap ends the splash: a click is reported, then the close.
        onAdClosed(adView);
    }

    @Override
    public void onAdClosed(View view) {
        // adView is cleared on the first close, so a click followed by the SDK's own close reports
        // onClose once, and canShow is false afterwards.
        if (adView == null) return;
        adView = null;
        if (nativeAd != null) nativeAd.destroy();
        closed();
    }
}
