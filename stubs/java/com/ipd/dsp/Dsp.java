// Stand-in for the IPD DSP ad SDK entry (com.ipd.dsp.Dsp): hands out the one load manager.
package com.ipd.dsp;

import com.ipd.dsp.api.DspLoadManager;

public class Dsp {
    private static final DspLoadManager LOAD_MANAGER = new DspLoadManager();

    public static DspLoadManager getLoadManager() {
        return LOAD_MANAGER;
    }
}
