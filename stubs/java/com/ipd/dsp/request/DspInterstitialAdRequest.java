// Stand-in for the IPD DSP ad SDK request (com.ipd.dsp.request.DspInterstitialAdRequest).
package com.ipd.dsp.request;

public class DspInterstitialAdRequest extends DspAdRequest {

    public DspInterstitialAdRequest(String posId) {
        super(posId);
    }
}
