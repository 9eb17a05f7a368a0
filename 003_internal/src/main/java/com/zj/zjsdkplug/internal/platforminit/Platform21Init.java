package com.zj.zjsdkplug.internal.platforminit;

import android.content.Context;
import com.alratec.group.OctopusGroup;
import com.zj.zjsdkplug.internal.sdk.SdkConfig;

/**
 * Starts the Octopus SDK (platform 21): at once when init is set, else in the background.
 */
public class Platform21Init {

    public static void init(String appId, boolean init) {
        Context context = SdkConfig.getInstance().getContext();
        // init picks OctopusGroup.init over asyncInit. Both get the same context and app id.
        if (init) {
            OctopusGroup.init(context, appId);
        } else {
            OctopusGroup.asyncInit(context, appId);
        }
    }
}
