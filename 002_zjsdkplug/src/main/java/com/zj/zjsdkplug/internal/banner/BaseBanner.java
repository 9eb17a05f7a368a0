/*
 * Holds the state every banner adapter shares: the activity it loads in, the container it shows
 * into, layout settings, the display listener, and the loaded and shown flags that subclasses set
 * during load and show. The constructor hands the requester to the superclass and also stores it
 * as adConfig, which subclasses use to report load results.
 */
package com.zj.zjsdkplug.internal.banner;

import android.app.Activity;
import android.view.ViewGroup;

import com.zj.zjsdkplug.internal.base.BidAdapter;
import com.zj.zjsdkplug.internal.config.AdSourceConfig;
import com.zj.zjsdkplug.internal.event.WebHookAdapter;
import com.zj.zjsdkplug.internal.layout.AdLayoutConfig;
import com.zj.zjsdkplug.internal.listener.AdRequester;

public abstract class BaseBanner extends BidAdapter {
    public final WebHookAdapter adListener;

    public final Activity activity;
    public final ViewGroup container;

    public final AdLayoutConfig layoutConfig;

    public boolean loaded;
    public boolean shown;

    public void release() {

    }

    public abstract void show();

    public BaseBanner(AdRequester listener,
                      Activity activity,
                      String p,
                      AdSourceConfig bi,
                      WebHookAdapter adListener,
                      ViewGroup viewGroup,
                      AdLayoutConfig layoutConfig) {
        super(listener, p, bi);
        this.adConfig = listener;
        this.activity = activity;
        this.container = viewGroup;
        this.adListener = adListener;
        this.layoutConfig = layoutConfig;
    }
}
