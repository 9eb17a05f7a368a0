// Stand-in for the IPD DSP ad SDK request (com.ipd.dsp.request.DspNativeExpressAdRequest).
package com.ipd.dsp.request;

public class DspNativeExpressAdRequest extends DspAdRequest {

    public DspNativeExpressAdRequest(String posId) {
        super(posId);
    }
}
