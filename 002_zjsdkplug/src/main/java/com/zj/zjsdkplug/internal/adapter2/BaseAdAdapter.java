/*
 * Abstract base for ad adapters that adds a load flag, an extras map, the settings object and an
 * event listener to what BidAdapter holds.
 */
package com.zj.zjsdkplug.internal.adapter2;

import android.app.Activity;

import com.zj.zjsdkplug.internal.base.BidAdapter;
import com.zj.zjsdkplug.internal.config.AdSourceConfig;
import com.zj.zjsdkplug.internal.event.WebHookAdapter;
import com.zj.zjsdkplug.internal.listener.AdRequester;
import com.zj.zjsdkplug.internal.settings.AdConfig3;

import java.util.HashMap;

public abstract class BaseAdAdapter extends BidAdapter
{
    /**
     * Subclasses clear this when a load starts and set it when the load succeeds; their show paths
     * treat the ad as ready only while it is true.
     */
    public boolean loaded = false;
    public final HashMap<String, Object> extras;
    public final AdConfig3 config;
    public WebHookAdapter listener;

    public BaseAdAdapter(AdRequester requester, WebHookAdapter adapter, String platform, AdSourceConfig adSource, AdConfig3 config)
    {
        super(requester, platform, adSource);
        this.listener = adapter;
        this.config = config;
        extras = new HashMap<>();
    }

    public int getType()
    {
        return 0;
    }

    /**
     * Ignores the passed activity; a subclass whose showOnCurrentActivity calls show, as the ones
     * here do, must also override show or the two calls recurse.
     */
    public void show(Activity currentActivity)
    {
        showOnCurrentActivity();
    }

    public abstract void showOnCurrentActivity();
}
