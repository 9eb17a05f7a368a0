// TODO
package com.zj.zjsdkplug.internal.load;
import com.zj.zjsdkplug.internal.adcore.AdContext;

import com.zj.zjsdkplug.internal.config2.ItemConfig;

public class LoadTask {

    public interface AdFactory {

    AdContext createAd(ItemConfig itemConfig, LoadTask loadTask);
}

    public interface ItemListener {

    void onAdLoaded(ItemConfig itemConfig);

    void onAdFailed(ItemConfig itemConfig, int errCode, String errMsg);
}
}
