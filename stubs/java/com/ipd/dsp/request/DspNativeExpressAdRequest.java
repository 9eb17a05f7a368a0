// Stand-in for the IPD DSP ad SDK request (com.ipd.dsp.request.DspNativeExpressAdRequest).
package com.ipd.dsp.request;

public class DspNativeExpressAdRequest {
    public final String posId;

    public DspNativeExpressAdRequest(String posId) {
        this.posId = posId;
    }
}
