package com.zj.zjsdkplug.internal.ad;

import android.app.Activity;
import android.view.ViewGroup;

import com.zj.zjsdkplug.internal.adcallback.AdCallback;
import com.zj.zjsdkplug.internal.adcore.AdContext;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.loader.AdLoader;

import java.lang.ref.WeakReference;

/**
 * A platform splash or interstitial ad of a slot, shown into the container the app gives.
 * <p>
 * The subclasses read the activity as activityRef or activity (both hold the same reference) and
 * name showing show, showAd or showInContainer; the slot calls show(container), and each default
 * below hands on to the next name, so the call reaches whichever one the ad implements.
 */
public abstract class AdAdapter extends AdContext {
    public final WeakReference<Activity> activityRef;
    public final WeakReference<Activity> activity;
    public final AdCallback callback;

    public boolean ready;
    public boolean loaded;

    public AdAdapter(Activity activity, AdLoader loader, AdCallback callback, String posId, ItemConfig itemConfig) {
        super(loader, posId, itemConfig);
        this.activityRef = new WeakReference<>(activity);
        // Both names hold the one WeakReference, so either gives the same activity, and the ad
        // never keeps the activity alive.
        this.activity = this.activityRef;
        this.callback = callback;
    }

    public void show(ViewGroup container) {
        showAd(container);
    }

    public void showAd(ViewGroup container) {
        showInContainer(container);
    }

    /**
     * End of the chain: an ad that overrides none of the three show methods shows nothing.
     */
    public void showInContainer(ViewGroup container) {
    }
}
