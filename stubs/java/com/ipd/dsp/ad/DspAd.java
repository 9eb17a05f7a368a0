// Stand-in for the IPD DSP ad SDK: what its ads share, the bid price and the bidding reports.
package com.ipd.dsp.ad;

public abstract class DspAd {
    protected final String posId;
    private boolean bidWon;

    protected DspAd(String posId) {
        this.posId = posId;
    }

    /** 0: no bid price. */
    public int getEcpm() {
        return 0;
    }

    public void biddingSuccess(int secondPrice) {
        bidWon = true;
    }

    public void biddingFail(int winPrice, int reason) {
        bidWon = false;
    }
}
