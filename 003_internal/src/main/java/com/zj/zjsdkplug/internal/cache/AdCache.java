package com.zj.zjsdkplug.internal.cache;

import com.zj.zjsdkplug.internal.adcore.AdContext;
import com.zj.zjsdkplug.internal.adcore.BiddingAd;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The bidding items of a slot: which ones are still out, and the ads that came back with a price.
 */
public class AdCache {
    public final Set<String> pending = new HashSet<>();
    public final List<BiddingAd> ads = new ArrayList<>();

    /**
     * Each bidding item is expected before it is requested, so isSettled waits for it.
     */
    public synchronized void expect(String name) {
        pending.add(name);
    }

    public synchronized void markFailed(String name) {
        pending.remove(name);
    }

    public synchronized void add(BiddingAd biddingAd) {
        // The item is cleared by its name; an ad that isn't an AdContext with an itemConfig leaves
        // its name pending.
        if (biddingAd instanceof AdContext && ((AdContext) biddingAd).itemConfig != null) {
            pending.remove(((AdContext) biddingAd).itemConfig.name);
        }
        ads.add(biddingAd);
    }

    /**
     * True once every bidding item has answered.
     */
    public synchronized boolean isSettled() {
        // Also true when nothing was expected.
        return pending.isEmpty();
    }

    public synchronized boolean hasAd() {
        return !ads.isEmpty();
    }

    /**
     * The ad with the highest price, or null.
     */
    public synchronized BiddingAd best() {
        BiddingAd best = null;
        for (BiddingAd ad : ads) {
            // A strict comparison, so on a tie the ad that came back first wins.
            if (best == null || ad.getEcpm() > best.getEcpm()) {
                best = ad;
            }
        }
        return best;
    }

    /**
     * The highest price below the winner's (the winner's own price when it is the only bid).
     */
    public synchronized int secondPrice(BiddingAd winner) {
        // Prices below 0, such as -2 for an ad that never loaded, don't count. For example, bids
        // of 50, 30 and 20 with 50 winning give 30; a lone bid of 50 gives 50.
        int second = -1;
        for (BiddingAd ad : ads) {
            if (ad != winner && ad.getEcpm() > second) {
                second = ad.getEcpm();
            }
        }
        return second < 0 ? winner.getEcpm() : second;
    }
}
