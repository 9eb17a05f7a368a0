/*
 * Callbacks for an ad being shown, failing with a code and message, and closing, each given the
 * ad's item config.
 */
package com.zj.zjsdkplug.internal.ad2;

import com.zj.zjsdkplug.internal.config2.ItemConfig;

public interface AdLifecycleListener {

    void onAdShow(ItemConfig adInfo);

    void onAdError(ItemConfig adInfo, int code, String msg);

    void onAdClose(ItemConfig adInfo);
}
