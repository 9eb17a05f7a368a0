package com.zj.zjsdkplug.internal.ad;

import android.app.Activity;
import android.view.ViewGroup;

import com.zj.zjdsp.ad.ZjDspSplashAd;
import com.zj.zjdsp.ad.ZjDspSplashAdListener;
import com.zj.zjdsp.ad.assist.ZjDspAdError;
import com.zj.zjsdkplug.internal.util.StringUtils;
import com.zj.zjsdkplug.internal.adcallback.AdCallback;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.loader.AdLoader;

/**
 * ZjDsp splash (platform 10 when the remote config does not select the IPD DSP adapters): the
 * item's "app_id" goes with the unit id (the item name); skip, tick-over and dismiss all close.
 */
public class DspSplashAdCompat extends SplashSlotAd implements ZjDspSplashAdListener {
    public static final String platformCode = "-117";

    public ZjDspSplashAd splashAd;
    public boolean closedOnce;

    public DspSplashAdCompat(Activity activity, AdLoader loader, AdCallback callback, String posId, ItemConfig itemConfig) {
        super(activity, loader, callback, posId, itemConfig, platformCode);
    }

    @Override
    protected void load(Activity activity) {
        splashAd = new ZjDspSplashAd(activity, itemConfig.name, this, 3);
        String appId = itemConfig.config.getString("app_id");
        if (StringUtils.isNotBlank(appId)) splashAd.setAppId(appId);
        splashAd.loadAd();
    }

    @Override
    protected boolean canShow() {
        // Only null is checked, so the ready flag is what stops a second show.
        return splashAd != null;
    }

    @Override
    protected void showLoaded(ViewGroup container) {
        splashAd.showAd(container);
    }

    @Override
    public void onSplashAdLoaded() {
        loaded();
    }

    @Override
    public void onSplashAdError(ZjDspAdError error) {
        // Once loaded, the error goes to the callback; before that it fails the load.
        if (loaded) {
            if (callback != null) callback.onError(itemConfig, error.getErrorCode(), error.getErrorMsg());
        } else {
            loadFailed(error.getErrorCode(), error.getErrorMsg());
        }
    }

    @Override
    public void onSplashAdShow() {
        shown();
    }

    @Override
    public void onSplashAdClicked() {
        clicked();
    }

    @Override
    public void onSplashAdTickOver() {
        // Tick-over and skip end as a dismiss, so all three paths share the once-only close.
        onSplashAdDismissed();
    }

    @Override
    public void onSplashAdSkip() {
        onSplashAdDismissed();
    }

    @Override
    public void onSplashAdDismissed() {
        // The first of tick-over, skip or dismiss closes; later ones are dropped. closedOnce is
        // never reset, so onClose fires once per instance.
        if (closedOnce) return;
        closedOnce = true;
        closed();
    }
}
