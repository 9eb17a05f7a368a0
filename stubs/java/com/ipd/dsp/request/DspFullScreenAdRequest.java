// Stand-in for the IPD DSP ad SDK request (com.ipd.dsp.request.DspFullScreenAdRequest).
package com.ipd.dsp.request;

public class DspFullScreenAdRequest {
    public final String posId;

    public DspFullScreenAdRequest(String posId) {
        this.posId = posId;
    }
}
