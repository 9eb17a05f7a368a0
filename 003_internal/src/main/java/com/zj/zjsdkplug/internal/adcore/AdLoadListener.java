package com.zj.zjsdkplug.internal.adcore;

import com.zj.zjsdkplug.internal.config2.ItemConfig;

/**
 * The outcome of a whole slot load: the ad that won, or the failure after every item failed.
 * onStart is called by the slot itself before it creates each item's ad.
 */
public interface AdLoadListener {

    /**
     * Empty default, so a listener that does not track each item's start need not override it.
     */
    default void onStart(ItemConfig itemConfig) {
    }

    void onLoaded(ItemConfig itemConfig, AdContext context);

    /**
     * @param report whether the failure still has to be reported (the items' own failures were
     *               reported as they came in)
     */
    void onFailed(ItemConfig itemConfig, int code, String msg, boolean report);
}
