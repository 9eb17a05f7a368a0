// Stand-in for the IPD DSP ad SDK request (com.ipd.dsp.request.DspRewardVideoAdRequest).
package com.ipd.dsp.request;

public class DspRewardVideoAdRequest {
    public final String posId;

    public DspRewardVideoAdRequest(String posId) {
        this.posId = posId;
    }
}
