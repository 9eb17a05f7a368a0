// TODO
package com.zj.zjsdkplug.internal.task;
import com.zj.zjsdkplug.internal.adcore.AdContext;

import com.zj.zjsdkplug.internal.config2.ItemConfig;

public class LoadTask {

    public interface ResultListener {

    void onSuccess(ItemConfig itemConfig);

    void onError(ItemConfig itemConfig, int code, String tips);
}

    public interface AdFactory {

    AdContext createAd(ItemConfig itemConfig, LoadTask loadTask);
}
}
