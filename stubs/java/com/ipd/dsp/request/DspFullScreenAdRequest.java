// Stand-in for the IPD DSP ad SDK request (com.ipd.dsp.request.DspFullScreenAdRequest).
package com.ipd.dsp.request;

public class DspFullScreenAdRequest extends DspAdRequest {

    public DspFullScreenAdRequest(String posId) {
        super(posId);
    }
}
