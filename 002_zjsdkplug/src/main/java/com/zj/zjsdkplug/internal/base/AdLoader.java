package com.zj.zjsdkplug.internal.base;

/**
 * Starts loading an ad.
 */
public interface AdLoader {

    void loadAd();
}
