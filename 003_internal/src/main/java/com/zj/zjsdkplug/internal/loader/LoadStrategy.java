// TODO
package com.zj.zjsdkplug.internal.loader;
import com.zj.zjsdkplug.internal.adcore.AdContext;

import com.zj.zjsdkplug.internal.config2.ItemConfig;

public class LoadStrategy {

    public interface AdStateListener {

    void onFinished(ItemConfig config);

    void onBidResult(ItemConfig config, int errorCode);

    void onFailed(ItemConfig config, int errorCode, String errorMsg);
}

    public interface AdFactory {

    AdContext createAd(ItemConfig config, LoadStrategy loader);
}
}
