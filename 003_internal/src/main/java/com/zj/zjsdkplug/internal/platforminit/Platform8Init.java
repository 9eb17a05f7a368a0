package com.zj.zjsdkplug.internal.platforminit;

import android.content.Context;
import com.zj.zjsdkplug.internal.sdk.SdkConfig;

/**
 * Starts the Ym SDK (platform 8), in both its old and new packages, since the slot config picks one per ad.
 */
public class Platform8Init {

    public static void init(String appId) {
        Context context = SdkConfig.getInstance().getContext();
        // Both packages get the same app id. Neither call depends on the other.
        com.fenneLin.views.YmConfig.init(context, appId);
        com.hzcj.views.YmConfig.init(context, appId);
    }
}
