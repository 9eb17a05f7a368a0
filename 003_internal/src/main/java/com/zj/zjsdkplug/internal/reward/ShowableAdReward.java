package com.zj.zjsdkplug.internal.reward;

import android.app.Activity;

import com.zj.zjsdkplug.internal.adcallback.AdCallback;
import com.zj.zjsdkplug.internal.adconfig.AdConfig;
import com.zj.zjsdkplug.internal.adconfig.AdConfig3;
import com.zj.zjsdkplug.internal.adcore.AdContext;
import com.zj.zjsdkplug.internal.ads.ShowableAd;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.loader.AdLoader;

import java.lang.ref.WeakReference;

/**
 * A reward slot's item served by the network's full-screen ad of the interstitial slot (a
 * ShowableAd): the full-screen ad loads and shows as usual; its result reaches the reward slot's
 * loader as this wrapper, and its events go to the reward slot's callback.
 */
public abstract class ShowableAdReward extends AdWrapperBase {
    /**
     * Held weakly so a pending ad does not keep the activity alive. get() may return null, and
     * create and show then receive that null.
     */
    public final WeakReference<Activity> activityRef;
    public ShowableAd inner;
    public boolean innerLoaded;
    public boolean innerShown;

    public ShowableAdReward(Activity activity, AdLoader loader, AdCallback callback, String posId, ItemConfig itemConfig, AdConfig3 adConfig) {
        super(loader, callback, posId, itemConfig, adConfig);
        this.activityRef = new WeakReference<>(activity);
    }

    /**
     * Builds the full-screen ad, reporting to the given loader.
     */
    public abstract ShowableAd create(Activity activity, AdLoader relay, AdConfig config);

    @Override
    public void loadAd() {
        // A fresh config per load that carries only the slot's mute flag; a null adConfig counts
        // as not muted.
        AdConfig config = new AdConfig();
        config.mute = adConfig != null && adConfig.mute;
        // Stands between the inner ad and the slot's loader. A success goes up as this wrapper, so
        // the slot shows through showAd here. Failures pass on unchanged.
        AdLoader relay = new AdLoader() {
            @Override
            public synchronized void onLoaded(ItemConfig item, AdContext adContext) {
                innerLoaded = true;
                if (loader != null) {
                    loader.onLoaded(item, ShowableAdReward.this);
                }
            }

            @Override
            public synchronized void onFailure(ItemConfig item, int errCode, String errMsg) {
                if (loader != null) {
                    loader.onFailure(item, errCode, errMsg);
                }
            }
        };
        // A new inner ad is built on every call and replaces the previous one.
        inner = create(activityRef.get(), relay, config);
        inner.loadAd();
    }

    @Override
    public int getAdStatus() {
        // -1 until the inner ad has loaded, then 1 while unshown and 0 once showAd has run.
        if (inner == null || !innerLoaded) {
            return -1;
        }
        return innerShown ? 0 : 1;
    }

    @Override
    public void showAd(Activity activity) {
        if (inner != null) {
            // Marked shown as soon as a show is asked for. Without an activity argument, the one
            // from construction is used.
            innerShown = true;
            inner.show(activity != null ? activity : activityRef.get());
        }
    }

    @Override
    public void showAd() {
        showAd(activityRef.get());
    }
}
