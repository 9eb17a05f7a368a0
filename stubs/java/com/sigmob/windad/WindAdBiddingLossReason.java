// Stand-in for the Sigmob ad SDK bidding loss reasons (com.sigmob.windad.WindAdBiddingLossReason).
package com.sigmob.windad;

public class WindAdBiddingLossReason {
    public static final int LOSS_REASON_LOW_PRICE = 1;
    public static final int LOSS_REASON_RETURN_TIMEOUT = 2;
    public static final int LOSS_REASON_RETURN_ERROR = 3;
}
