// TODO
package com.zj.zjsdkplug.internal.dispatch;
import com.zj.zjsdkplug.internal.adcore.AdSource;

import com.zj.zjsdkplug.internal.config2.ItemConfig;

public class AdDispatcher {

    public interface AdFactory {

    AdSource createAd(ItemConfig item, AdDispatcher loader);
}

    public interface ItemListener {

    void onItemRequest(ItemConfig item);

    void onItemError(ItemConfig item, int code, String msg);
}
}
