package com.zj.zjsdkplug.internal.platforminit;

import android.content.Context;
import com.ipd.dsp.Dsp;
import com.zj.zjsdkplug.internal.sdk.SdkConfig;

/**
 * Starts the IPD DSP SDK (platform 19).
 */
public class Platform19Init {

    public static void init(String appId, boolean init) {
        Context context = SdkConfig.getInstance().getContext();
        // The init flag does not change how the SDK is started.
        Dsp.init(context, appId);
    }
}
