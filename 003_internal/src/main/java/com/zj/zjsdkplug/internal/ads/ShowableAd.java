/*
 * Base for ads that load first and show later. It holds the AdCallback for playback events and the
 * loaded and shown flags that subclasses use to decide whether show may play.
 */
package com.zj.zjsdkplug.internal.ads;

import android.app.Activity;
import android.support.annotation.Nullable;

import com.zj.zjsdkplug.internal.adcallback.AdCallback;
import com.zj.zjsdkplug.internal.adcore.AdContext;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.loader.AdLoader;

public abstract class ShowableAd extends AdContext {
    public boolean shown, loaded = false;
    public AdCallback listener;
    public ShowableAd(AdLoader loader, AdCallback listener,String key, ItemConfig configItem) {
        super(loader, key,configItem);
        this.listener = listener;
    }
    public abstract void show(@Nullable Activity activity);
}
