/*
 * Base for one ad source taking part in a bid: it holds the requester, placement id and source
 * config, and turns bid outcomes into error codes, exposure-failure reasons and loss parameters
 * built from the ad SDKs' own types. Subclasses supply loadAd from the raw AdLoader. The mapping
 * helpers read no fields and keep no state, so they can be called in any order.
 */
package com.zj.zjsdkplug.internal.base;

import android.util.Pair;

import com.kwad.sdk.api.model.AdExposureFailedReason;
import com.sigmob.windad.WindAdBiddingLossReason;
import com.zj.zjsdkplug.internal.config.AdSourceConfig;
import com.zj.zjsdkplug.internal.listener.AdRequester;

import java.util.HashMap;
import java.util.Map;

public abstract class BidAdapter implements AdLoader {
    public AdRequester adConfig;
    public String posId;
    public AdSourceConfig adSource;

    /**
     * Keeps the given references as they are, without checking them for null.
     */
    public BidAdapter(AdRequester adConfig, String posId, AdSourceConfig adSource) {
        this.adConfig = adConfig;
        this.posId = posId;
        this.adSource = adSource;
    }

    /**
     * Primary status (1) gives 203, secondary (2) or 3 gives 100, and any other status, 0
     * included, gives 900.
     */
    public int toErrorCode(int bidStatus) {
        switch (bidStatus) {
            case BidConstants.BID_TYPE_PRIMARY:
                return 203;
            case BidConstants.BID_TYPE_SECONDARY:
            case 3:
                return 100;
            default:
                return 900;
        }
    }

    /**
     * Returns (code, reason). A primary status gives code 2 and a reason carrying the winner's
     * eCPM, adnType 1 only when bidWinSdkType is 1 (else 2), and a name picked by bidWinSdkType 2,
     * 3 or 4, else "other". Status 2 or 3 gives (3, null), and anything else gives (0, null).
     */
    public Pair<Integer, AdExposureFailedReason> buildExposureFailure(int bidStatus, int bidWinSdkType, int bidWinECPM) {
        int code = 0;
        AdExposureFailedReason failedReason = null;
        if (bidStatus == BidConstants.BID_TYPE_PRIMARY) {
            code = BidConstants.BID_TYPE_SECONDARY;
            failedReason = new AdExposureFailedReason();
            failedReason.winEcpm = bidWinECPM;
            int adnType = (bidWinSdkType == 1) ? BidConstants.BID_TYPE_PRIMARY : BidConstants.BID_TYPE_SECONDARY;
            // A Throwable while setting adnType or adnName is dropped, so the reason is still
            // returned with winEcpm already set.
            try {
                failedReason.adnType = adnType;
                failedReason.adnName = bidWinSdkType != 2
                        ? bidWinSdkType != 3
                        ? bidWinSdkType != 4 ? "other" : "baidu"
                        : "chuanshanjia"
                        : "guangdiantong";
            } catch (Throwable e) {
                // ignored
            }
        } else if (bidStatus == BidConstants.BID_TYPE_SECONDARY || bidStatus == 3) {
            code = 3;
        }
        return new Pair<>(code, failedReason);
    }

    /**
     * Builds a new map with two entries: LOSS_REASON from the winner id (1 low price, 2 return
     * timeout, otherwise return error) and AND_ID from sdkId.
     */
    public Map<String, Object> buildLossParams(int winSdkId, int sdkId) {
        Map<String, Object> params = new HashMap<>();
        int lossReason;
        switch (winSdkId) {
            case BidConstants.BID_TYPE_PRIMARY:
                lossReason = WindAdBiddingLossReason.LOSS_REASON_LOW_PRICE.getCode();
                break;
            case BidConstants.BID_TYPE_SECONDARY:
                lossReason = WindAdBiddingLossReason.LOSS_REASON_RETURN_TIMEOUT.getCode();
                break;
            default:
                lossReason = WindAdBiddingLossReason.LOSS_REASON_RETURN_ERROR.getCode();
                break;
        }
        params.put("LOSS_REASON", lossReason);

        // maps the internal sdk id to the ad network id expected by the loss report
        String adnId = "10001";
        switch (sdkId) {
            case 1:
                adnId = "4";
                break;
            case 2:
                adnId = "3";
                break;
            case 3:
                adnId = "2";
                break;
            case 4:
                adnId = "5";
                break;
            case 5:
                adnId = "6";
                break;
            case 6:
                adnId = "1";
                break;
        }
        params.put("AND_ID", adnId);
        return params;
    }

    /**
     * 1 stays 1, 2 and 3 both give 2, 4 gives 10001, and any other type gives -1.
     */
    public int mapBiddingType(int sdkType) {
        switch (sdkType) {
            case 1:
                return 1;
            case 2:
            case 3:
                return 2;
            case 4:
                return 10001;
            default:
                return -1;
        }
    }
}
