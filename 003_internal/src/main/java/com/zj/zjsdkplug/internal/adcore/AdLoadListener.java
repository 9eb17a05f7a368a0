// TODO
package com.zj.zjsdkplug.internal.adcore;

import com.zj.zjsdkplug.internal.config2.ItemConfig;

public interface AdLoadListener {

    void onLoadSuccess(ItemConfig item, AdContext adapter);

    void onLoadFailed(ItemConfig item, int code, String msg, boolean isLast);

    void onLoadStart(ItemConfig config);

    void onAdLoaded(ItemConfig config, AdContext adContext);

    void onAdFailed(ItemConfig config, int errorCode, String errorMsg, boolean reportError);

    void onPrepare(ItemConfig itemConfig);

    void onLoaded(ItemConfig itemConfig, AdContext context);

    void onFailed(ItemConfig itemConfig, int code, String tips, boolean api);

    void onRequest(ItemConfig item);

    void onError(ItemConfig itemConfig, int code, String msg, boolean report);

    void onStart(ItemConfig itemConfig);
}
