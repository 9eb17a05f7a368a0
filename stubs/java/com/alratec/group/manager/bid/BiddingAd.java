// Stand-in for the Octopus ad SDK bidding interface (com.alratec.group.manager.bid.BiddingAd).
package com.alratec.group.manager.bid;

public interface BiddingAd {
    void sendWinNotice(int secondPrice);

    void sendLossNotice(int winPrice, String lossReason, String adnId);
}
