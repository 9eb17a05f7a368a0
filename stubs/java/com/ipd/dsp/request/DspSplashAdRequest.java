// Stand-in for the IPD DSP ad SDK request (com.ipd.dsp.request.DspSplashAdRequest).
package com.ipd.dsp.request;

public class DspSplashAdRequest extends DspAdRequest {

    public DspSplashAdRequest(String posId) {
        super(posId);
    }
}
