// Stand-in for the IPD DSP ad SDK request (com.ipd.dsp.request.DspExpressVideoAdRequest).
package com.ipd.dsp.request;

public class DspExpressVideoAdRequest extends DspAdRequest {

    public DspExpressVideoAdRequest(String posId) {
        super(posId);
    }
}
