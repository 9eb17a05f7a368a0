// TODO
package com.zj.zjsdkplug.internal.load;
import com.zj.zjsdkplug.internal.adcore.AdContext;

import com.zj.zjsdkplug.internal.config2.ItemConfig;

public class LoadController {

    public interface AdFactory {

    AdContext createAd(ItemConfig item, LoadController loader);
}

    public interface AdStateListener {

    void onAdRequest(ItemConfig item);

    void onAdLoadedAt(ItemConfig item, int threaShold);

    void onAdFailed(ItemConfig item, int code, String msg);
}
}
