// Stand-in for the IPD DSP ad SDK request (com.ipd.dsp.request.DspNativeAdRequest).
package com.ipd.dsp.request;

public class DspNativeAdRequest extends DspAdRequest {

    public DspNativeAdRequest(String posId) {
        super(posId);
    }
}
