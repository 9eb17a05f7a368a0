/*
 * Holds the state that banner implementations share: the hosting activity, the target container,
 * the event listener, the size parameters, and the ready and shown flags that subclasses set
 * during load and show.
 */
package com.zj.zjsdkplug.internal.banner;

import android.app.Activity;
import android.view.ViewGroup;

import com.zj.zjsdkplug.internal.adcallback.AdCallback;
import com.zj.zjsdkplug.internal.adcore.AdContext;
import com.zj.zjsdkplug.internal.adconfig.AdParams;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.loader.AdLoader;

/**
 * Banner广告对象
 */
public abstract class BannerAdBase extends AdContext {

    // region Property

    public final Activity activity;

    public final ViewGroup container;

    public final AdCallback listener;

    public final AdParams adSize;

    /**
     * A subclass sets this once the banner is placed and uses it to refuse a second show.
     */
    public boolean shown;

    /**
     * A subclass sets this when its SDK reports a loaded ad.
     */
    public boolean ready;

    // endregion Property

    public BannerAdBase(AdLoader loader, Activity activity, String posId, ItemConfig item,
                        AdCallback listener, ViewGroup container, AdParams adSize) {
        super(loader, posId, item);
        this.loader = loader;
        this.activity = activity;
        this.container = container;
        this.listener = listener;
        this.adSize = adSize;
    }

    /**
     * Does nothing by default; subclasses override it to release their views.
     */
    public void destroyView() {

    }

    public abstract void show();
}
