// Stand-in for the IPD DSP ad SDK request (com.ipd.dsp.request.DspSplashAdRequest).
package com.ipd.dsp.request;

public class DspSplashAdRequest {
    public final String posId;

    public DspSplashAdRequest(String posId) {
        this.posId = posId;
    }
}
