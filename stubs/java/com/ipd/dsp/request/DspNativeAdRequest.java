// Stand-in for the IPD DSP ad SDK request (com.ipd.dsp.request.DspNativeAdRequest).
package com.ipd.dsp.request;

public class DspNativeAdRequest {
    public final String posId;

    public DspNativeAdRequest(String posId) {
        this.posId = posId;
    }
}
