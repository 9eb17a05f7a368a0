// TODO
package com.zj.zjsdkplug.internal.loader;
import com.zj.zjsdkplug.internal.adcore.AdContext;

import com.zj.zjsdkplug.internal.config2.ItemConfig;

public class ItemLoader {

    public interface ItemLoadListener {

    void onAdLoaded(ItemConfig item);

    void onAdFailed(ItemConfig item, int code, String msg);
}

    public interface AdFactory {

    AdContext createAd(ItemConfig itemConfig, ItemLoader adLoader);
}
}
