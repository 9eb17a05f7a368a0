/*
 * Holds the inputs shared by every news-content ad source: the bidding callback that gets the
 * outcome, the source config, the placement id and the caller's listener. The activity is held
 * only weakly, so subclasses must check it for null. Each subclass's load() reports to adSlot.
 */
package com.zj.zjsdkplug.internal.news;

import android.app.Activity;

import com.zj.zjsdk.ad.ZjNewsListener;
import com.zj.zjsdkplug.internal.base.BaseBiddingCallback;
import com.zj.zjsdkplug.internal.config.AdSourceConfig;

import java.lang.ref.WeakReference;

public abstract class BaseNewsAdapter {
    public final BaseBiddingCallback adSlot;
    public final AdSourceConfig adConfig;
    public final String posId;
    public final WeakReference<Activity> activityRef;
    public final ZjNewsListener listener;

    public BaseNewsAdapter(Activity activity, BaseBiddingCallback adSlot, String posId, AdSourceConfig adConfig, ZjNewsListener listener) {
        this.activityRef = new WeakReference<>(activity);
        this.adSlot = adSlot;
        this.posId = posId;
        this.adConfig = adConfig;
        this.listener = listener;
    }

    public abstract void load();
}
