/*
 * Holds the state shared by the content-page ad adapters: the host activity, the content listener,
 * the error callback and the content parameters. Each subclass loads its page, then uses these
 * fields to show it, hide it and handle the back key, while the loader, placement id and item
 * config go to AdContext.
 */
package com.zj.zjsdkplug.internal.contentvideo;

import android.app.Activity;

import com.zj.zjsdk.ad.ZjContentAdListener;
import com.zj.zjsdkplug.internal.adcallback.AdCallback;
import com.zj.zjsdkplug.internal.adcore.AdContext;
import com.zj.zjsdkplug.internal.adconfig.ContentAdParams;
import com.zj.zjsdkplug.internal.loader.AdLoader;
import com.zj.zjsdkplug.internal.config2.ItemConfig;

/**
 * Subclasses must implement showAd, hide and onBackPressed, and get loadAd from the AdContext
 * contract.
 */
public abstract class ContentAdImpl extends AdContext {

    public static final String LOG_TAG = "ContentAd";
    public ZjContentAdListener listener;
    public boolean shown;
    public Activity activity;
    public AdCallback errorReporter;
    public ContentAdParams config;

    public abstract void showAd();

    public abstract void hide();

    public abstract boolean onBackPressed();

    /**
     * The loader, placement id and item go to AdContext. The remaining arguments are stored as
     * given, with no null checks.
     */
    public ContentAdImpl(AdLoader loader, Activity activity, String placementId, ItemConfig item, AdCallback errorReporter, ZjContentAdListener listener, ContentAdParams config) {
        super(loader, placementId, item);
        this.activity = activity;
        this.errorReporter = errorReporter;
        this.listener = listener;
        this.config = config;
    }

}
