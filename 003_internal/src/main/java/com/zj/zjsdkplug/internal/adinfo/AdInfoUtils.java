/*
 * Null-tolerant readers of a Windmill AdInfo: a null record gives 0 or an empty string.
 */
package com.zj.zjsdkplug.internal.adinfo;

import com.windmill.sdk.models.AdInfo;

/**
 * What a Windmill ad record says about the network that filled it.
 */
public class AdInfoUtils {

    public static int getNetworkId(AdInfo adInfo) {
        return adInfo == null ? 0 : adInfo.getNetworkId();
    }

    public static String getNetworkName(AdInfo adInfo) {
        return adInfo == null ? "" : adInfo.getNetworkName();
    }

    /**
     * The price, 0 when the record has none or not a number.
     */
    public static int getEcpm(AdInfo adInfo) {
        // The price text is parsed and truncated, so "12.7" gives 12, and unparsable or null text
        // gives 0.
        try {
            return adInfo == null ? 0 : (int) Double.parseDouble(adInfo.getEcpm());
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }
}
