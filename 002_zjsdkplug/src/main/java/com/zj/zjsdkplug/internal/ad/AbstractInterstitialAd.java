/*
 * Base for interstitial ad adapters built on BidAdapter. It holds the Activity only through a weak
 * reference, so the Activity can be collected and then reads as null. It also keeps the
 * WebHookAdapter listener and a loaded flag that subclasses set when loading and check before
 * showing.
 */
package com.zj.zjsdkplug.internal.ad;

import android.app.Activity;
import android.view.ViewGroup;

import com.zj.zjsdk.ad.ZjAdRewardListener;
import com.zj.zjsdkplug.internal.base.BidAdapter;
import com.zj.zjsdkplug.internal.config.AdSourceConfig;
import com.zj.zjsdkplug.internal.event.WebHookAdapter;
import com.zj.zjsdkplug.internal.listener.AdRequester;

import java.lang.ref.WeakReference;

public abstract class AbstractInterstitialAd extends BidAdapter {
    public WeakReference<Activity> activityRef;
    public WebHookAdapter listener;
    public boolean loaded = false;

    public abstract void show(ViewGroup viewGroup);

    public AbstractInterstitialAd(Activity activity, AdRequester adConfig, WebHookAdapter listener, String id, AdSourceConfig adSource) {
        super(adConfig, id, adSource);
        this.activityRef = new WeakReference<>(activity);
        this.listener = listener;
    }

    /**
     * Does nothing by default; subclasses that report rewards can override it.
     */
    public void setRewardListener(ZjAdRewardListener zjAdRewardListener) {
    }

}
