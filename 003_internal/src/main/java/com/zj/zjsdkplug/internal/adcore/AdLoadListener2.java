package com.zj.zjsdkplug.internal.adcore;

import com.zj.zjsdkplug.internal.base.AdLoader;
import com.zj.zjsdkplug.internal.config2.ItemConfig;

/**
 * The outcome of a slot that loads a single item directly (content video, news, novel, red
 * packet): the loaded ad, whose result the slot reads, or the failure. onStart is called by the
 * slot itself before the item's ad loads.
 */
public interface AdLoadListener2 {

    /**
     * Empty default, so a listener that does not track the item's start need not override it.
     */
    default void onStart(ItemConfig itemConfig) {
    }

    /**
     * The ad is the base package's AdLoader, not the loader package's one that AdContext holds;
     * its type parameter is not fixed here.
     */
    void onLoaded(ItemConfig itemConfig, AdLoader<?> ad);

    /**
     * @param report whether the slot still has to report the failure
     */
    void onFailed(ItemConfig itemConfig, int code, String msg, boolean report);
}
