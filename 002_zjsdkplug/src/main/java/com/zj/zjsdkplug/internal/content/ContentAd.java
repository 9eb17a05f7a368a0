/*
 * Abstract base for content ads that are bid through a BidAdapter. It holds the host Activity, the
 * content listener, the error reporter and the slot, and passes the requester, code id and source
 * config up to BidAdapter. Subclasses decide how show, hide and the back key work.
 */
package com.zj.zjsdkplug.internal.content;

import android.app.Activity;

import com.zj.zjsdk.ad.ZjContentAdListener;
import com.zj.zjsdkplug.internal.base.BidAdapter;
import com.zj.zjsdkplug.internal.config.AdSourceConfig;
import com.zj.zjsdkplug.internal.event.WebHookAdapter;
import com.zj.zjsdkplug.internal.listener.AdRequester;
import com.zj.zjsdkplug.internal.slot.AdSlot2;

public abstract class ContentAd extends BidAdapter {

    public static final String TAG = "ContentAd";
    public Activity activity;
    public ZjContentAdListener listener;
    public WebHookAdapter errorReporter;
    public AdSlot2 adSlot;
    public boolean initialized;

    public abstract void show();

    public abstract void hide();

    /**
     * Subclasses report the result of their own back handling here, and the fragment subclass
     * returns false when it has no fragment.
     */
    public abstract boolean onBackPressed();

    /**
     * errorReporter receives show errors in subclasses; adSlot supplies the container id, the fragment
     * manager and the content mode.
     */
    public ContentAd(AdRequester requester, Activity activity, String codeId, AdSourceConfig request, WebHookAdapter errorReporter, ZjContentAdListener listener, AdSlot2 adSlot) {
        super(requester, codeId, request);
        this.activity = activity;
        this.errorReporter = errorReporter;
        this.listener = listener;
        this.adSlot = adSlot;
    }
}
