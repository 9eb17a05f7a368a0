/*
 * Contract for a loader that starts loading, hands back its ad of type T, reports whether the ad
 * is valid and exposes its item config.
 */
package com.zj.zjsdkplug.internal.ad2;

import com.zj.zjsdkplug.internal.config2.ItemConfig;

public interface AdLoader<T> {

    /**
     * 开始加载
     */
    void loadAd();

    /**
     * 返回广告
     */
    T getAd();

    /**
     * 广告是否有效
     */
    boolean isValid();

    ItemConfig getAdInfo();
}
