/*
 * Exposes one bid's request id, price and status, and reports its outcome.
 */
package com.zj.zjsdkplug.internal.base;

public interface BidDetail {

    String getRequestId();

    int getBidPrice();

    int getBidStatus();

    void reportBidResult(boolean notify, int isWin, int sdkId, int sdkPrice, int sdkType);
}
