package com.zj.zjsdkplug.internal.platforminit;

import android.content.Context;
import com.sigmob.windad.WindAds;
import com.zj.zjsdkplug.internal.sdk.SdkConfig;

/**
 * Starts the Sigmob SDK (platform 6).
 */
public class ArgsParser {

    public static void parse(String appId, String appKey, boolean init) {
        Context context = SdkConfig.getInstance().getContext();
        // The init flag does not change how Sigmob is started.
        WindAds.init(context, appId, appKey);
    }
}
