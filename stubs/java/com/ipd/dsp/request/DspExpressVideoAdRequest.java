// Stand-in for the IPD DSP ad SDK request (com.ipd.dsp.request.DspExpressVideoAdRequest).
package com.ipd.dsp.request;

public class DspExpressVideoAdRequest {
    public final String posId;

    public DspExpressVideoAdRequest(String posId) {
        this.posId = posId;
    }
}
