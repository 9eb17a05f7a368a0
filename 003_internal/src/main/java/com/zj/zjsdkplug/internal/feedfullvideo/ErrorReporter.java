/*
 * Turns a caught throwable into an AdCallback error carrying the given fail code, sending only the
 * throwable's simple class name as the message.
 */
package com.zj.zjsdkplug.internal.feedfullvideo;

import com.zj.zjsdkplug.internal.adcallback.AdCallback;
import com.zj.zjsdkplug.internal.config2.ItemConfig;

public final class ErrorReporter {
    public static void reportError(Throwable t, AdCallback adCallback, ItemConfig adInfo, int adFailCode) {
        adCallback.onError(adInfo, adFailCode, t.getClass().getSimpleName());
    }
}
