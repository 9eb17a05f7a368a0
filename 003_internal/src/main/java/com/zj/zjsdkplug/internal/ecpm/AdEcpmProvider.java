package com.zj.zjsdkplug.internal.ecpm;

import com.zj.zjsdkplug.internal.adcore.BiddingAd;
import com.zj.zjsdkplug.internal.config2.ItemConfig;

import java.util.function.Supplier;

/**
 * The price of a shown ad: the bid price of a bidding ad, else the fixed price its item config
 * carries ("ecpm"), else 0.
 */
public class AdEcpmProvider {

    public static Supplier<Integer> getEcpm(final Object ad, final ItemConfig item) {
        // The price is read when get() is called, not when the supplier is made, so a bid price
        // set after this call is seen.
        return new Supplier<Integer>() {
            @Override
            public Integer get() {
                if (ad instanceof BiddingAd) {
                    return ((BiddingAd) ad).getEcpm();
                }
                if (item != null && item.config != null) {
                    // A missing or non-numeric "ecpm" gives 0.
                    return item.config.optInt("ecpm", 0);
                }
                return 0;
            }
        };
    }
}
