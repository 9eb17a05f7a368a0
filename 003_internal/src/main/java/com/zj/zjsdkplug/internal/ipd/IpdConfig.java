package com.zj.zjsdkplug.internal.ipd;

import com.ipd.dsp.Dsp;

/**
 * Whether the IPD DSP SDK is in use (it was started with an app id); pictures then load through
 * its image helper.
 */
public class IpdConfig {

    public static class Holder {
        public static final IpdConfig INSTANCE = new IpdConfig();

        public static IpdConfig getInstance() {
            return INSTANCE;
        }
    }

    public boolean isIpdEnabled() {
        // A null app id means the SDK was never started with one.
        return Dsp.getAppId() != null;
    }
}
