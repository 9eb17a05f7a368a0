/*
 * Bid-type constants 1 and 2, used for both statuses and ids.
 */
package com.zj.zjsdkplug.internal.base;

public interface BidConstants {

    int BID_TYPE_PRIMARY = 1;

    int BID_TYPE_SECONDARY = 2;
}
