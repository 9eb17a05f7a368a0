// Stand-in for the IPD DSP ad SDK entry (com.ipd.dsp.Dsp): hands out the one load manager.
package com.ipd.dsp;

import com.ipd.dsp.api.DspLoadManager;

public class Dsp {
    private static String appId;

    public static synchronized void init(android.content.Context context, String appId) {
        Dsp.appId = appId;
    }

    public static synchronized String getAppId() {
        return appId;
    }

    private static final DspLoadManager LOAD_MANAGER = new DspLoadManager();

    public static DspLoadManager getLoadManager() {
        return LOAD_MANAGER;
    }
}
