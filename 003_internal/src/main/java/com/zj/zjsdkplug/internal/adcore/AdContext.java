package com.zj.zjsdkplug.internal.adcore;

import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.loader.AdLoader;

/**
 * One platform ad of a slot: made by the slot's AdFactory for one item of the waterfall, loaded by
 * the loader through loadAd, and reporting back to it through onLoaded / onFailure.
 * <p>
 * The subclasses read the same three values under several names (the loader as loader, adLoader,
 * adListener, loadCallback or listener; the item as itemConfig, config, item, slot or slotConfig),
 * so each of those names holds the same object.
 */
public abstract class AdContext {
    /**
     * Five aliases of one loader, set only in the constructor. Reassigning one later leaves the
     * other four on the old loader.
     */
    public AdLoader loader;
    public AdLoader adLoader;
    public AdLoader adListener;
    public AdLoader loadCallback;
    public AdLoader listener;

    public final String posId;

    /**
     * Five aliases of one item, set only in the constructor. Reassigning one later leaves the
     * other four on the old item.
     */
    public ItemConfig itemConfig;
    public ItemConfig config;
    public ItemConfig item;
    public ItemConfig slot;
    public ItemConfig slotConfig;

    public AdContext(AdLoader loader, String posId, ItemConfig itemConfig) {
        this.loader = loader;
        this.adLoader = loader;
        this.adListener = loader;
        this.loadCallback = loader;
        this.listener = loader;
        this.posId = posId;
        this.itemConfig = itemConfig;
        this.config = itemConfig;
        this.item = itemConfig;
        this.slot = itemConfig;
        this.slotConfig = itemConfig;
    }

    /**
     * Requests the platform ad; the result goes to the loader.
     */
    public abstract void loadAd();

    /**
     * Does nothing by default, so it may be called on an ad that never loaded.
     */
    public void destroy() {
    }
}
