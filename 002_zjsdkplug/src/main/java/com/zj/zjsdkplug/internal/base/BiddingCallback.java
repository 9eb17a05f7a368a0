/*
 * Receives bid events per ad source: success, failure with id, message and single-source flag, or
 * a result with its adapter.
 */
package com.zj.zjsdkplug.internal.base;

import com.zj.zjsdkplug.internal.config.AdSourceConfig;

public interface BiddingCallback {

    void onBidSuccess(AdSourceConfig adSourceConfig);

    void onBidFailure(AdSourceConfig adSourceConfig, int adsnId, String msg, boolean isSingleAdsn);

    void onBidResult(AdSourceConfig adSourceConfig, BidAdapter bidAdapter);
}
