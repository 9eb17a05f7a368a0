/*
 * Lets bidding callbacks skip onBidResult, which does nothing here, and requires subclasses to
 * implement onBidComplete with a value supplier.
 */
package com.zj.zjsdkplug.internal.base;

import com.zj.zjsdkplug.internal.config.AdSourceConfig;

public abstract class BaseBiddingCallback implements BiddingCallback {

    @Override
    public void onBidResult(AdSourceConfig adSourceConfig, BidAdapter bidAdapter) {

    }

    public abstract void onBidComplete(AdSourceConfig adSourceConfig, ValueSupplier<?> valueSupplier);


}
