// Stand-in for the IPD DSP ad SDK request (com.ipd.dsp.request.DspInterstitialAdRequest).
package com.ipd.dsp.request;

public class DspInterstitialAdRequest {
    public final String posId;

    public DspInterstitialAdRequest(String posId) {
        this.posId = posId;
    }
}
