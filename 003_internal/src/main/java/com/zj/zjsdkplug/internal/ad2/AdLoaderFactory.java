/*
 * Builds a typed ad loader for one item config and wires it to the load callback passed in.
 */
package com.zj.zjsdkplug.internal.ad2;

import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.load.callback.AdLoadCallback;

public interface AdLoaderFactory<T> {

    /**
     * 创建广告
     */
    AdLoader<T> createLoader(ItemConfig adInfo, AdLoadCallback<T> callback);
}
