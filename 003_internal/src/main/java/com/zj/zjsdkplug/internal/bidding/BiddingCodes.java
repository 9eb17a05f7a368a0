/*
 * Translates an internal result code (the @AdResultCode adType) and, in most methods, a
 * sub-channel number into the values that different ad-network bidding callbacks expect: numeric
 * type codes, a result string with a channel label, loss parameter maps and exposure-failed reason
 * objects. Every method is static and keeps no state. Each one switches on adType, and those that
 * take subChannel then switch on it. Any value a switch does not list falls back to a fixed
 * default. adType 2 and 3 share a branch everywhere except buildLossParams.
 */
package com.zj.zjsdkplug.internal.bidding;

import android.util.Pair;

import com.sigmob.windad.WindAdBiddingLossReason;
import com.zj.zjdsp.ad.assist.AdExposureFailedReason;
import com.zj.zjsdkplug.internal.annotation.AdResultCode;

import java.util.HashMap;
import java.util.Map;

public class BiddingCodes {

    /**
     * Maps adType 1 to 2 and adType 2 or 3 to 3, and every other value keeps the starting 0.
     * buildExposureFailed and buildExposureFailedKs produce the same numbers as their feedType.
     */
    public static int mapBiddingType(int adType) {
        int biddingType = 0;
        switch (adType) {
            case 1:
                biddingType = 2;
                break;
            case 2:
            case 3:
                biddingType = 3;
                break;
        }
        return biddingType;
    }

    /**
     * 转换为对应的数值码
     * @param adType 结果码
     * @return 数值码，未知时为-1
     */
    public static int mapAdType(@AdResultCode int adType) {
        // Unlisted codes stay at -1, so callers can tell an unknown adType apart from the three
        // mapped results. 4 is the only input that maps to 10001.
        int zjAdType = -1;
        switch (adType) {
            case 1:
                zjAdType = 1;
                break;
            case 4:
                zjAdType = 10001;
                break;
            case 2:
            case 3:
                zjAdType = 2;
                break;
        }
        return zjAdType;
    }

    /**
     * 转换竞价结果
     * @param adType 结果码
     * @param subChannel 二方广告平台
     * @return 竞价结果及平台名称
     */
    public static Pair<String, String> mapBiddingResult(@AdResultCode int adType, int subChannel) {
        // result is assigned in every branch, but channel only for adType 1, so the second value
        // of the pair is null for any other adType. Example: adType 1 with subChannel 9 gives
        // ("1002", "OTHER"), and adType 3 gives ("1005", null).
        String result;
        String channel = null;
        switch (adType) {
            case 1:
                result = "1002";
                try {
                    switch (subChannel) {
                        case 1:
                            channel = "KUAISHOU";
                            break;
                        case 2:
                            channel = "GDT";
                            break;
                        case 3:
                            channel = "CSJ";
                            break;
                        case 4:
                            channel = "BAIDU";
                            break;
                        case 21:
                            channel = "OCTOPUS";
                            break;
                        default:
                            channel = "OTHER";
                            break;
                    }
                } catch (Throwable e) {
                    // ignore
                }
                break;
            case 2:
            case 3:
                result = "1005";
                break;
            default:
                result = "1006";
                break;
        }
        return new Pair<>(result, channel);
    }

    /**
     * 转换竞胜失败
     */
    public static Pair<Integer, HashMap<String, Object>> buildBiddingInfo(@AdResultCode int adType, int subChannel, int winEcpm) {
        // 900 is the fallback result code for any adType other than 1, 2 or 3.
        int resultCode = 900;
        switch (adType) {
            case 1:
                resultCode = 203;
                break;
            case 2:
            case 3:
                resultCode = 100;
                break;
        }
        HashMap<String, Object> biddingInfo = null;
        // The map is built only after the reflected class and its biddingFail(String, HashMap)
        // method are found. If either lookup throws, the catch leaves biddingInfo null and
        // resultCode is still returned. Example: adType 1, subChannel 2, winEcpm 500 gives (203,
        // {ecpm=500, adn=3}) when the lookup succeeds and (203, null) when it fails.
        try {
            // 检查百度接口
            Class<?> baiduClazz = Class.forName("com.baidu.mobads.sdk.api.ExpressInterstitialAd");
            baiduClazz.getDeclaredMethod("biddingFail", String.class, HashMap.class);
            // 构造竞胜失败数据
            biddingInfo = new HashMap<>();
            biddingInfo.put("ecpm", winEcpm);
            // 5 is the adn value for every subChannel outside 1 to 4.
            int rejectAdn = 5;
            switch (subChannel) {
                case 1:
                    rejectAdn = 4;
                    break;
                case 2:
                    rejectAdn = 3;
                    break;
                case 3:
                    rejectAdn = 1;
                    break;
                case 4:
                    rejectAdn = 2;
                    break;
            }
            biddingInfo.put("adn", rejectAdn);
        } catch (Throwable e) {
            biddingInfo = null;
        }
        return new Pair<>(resultCode, biddingInfo);
    }

    /**
     * 组装竞价失败参数
     */
    public static Map<String, Object> buildLossParams(@AdResultCode int adType, int subChannel) {
        // The returned map is a new HashMap on each call and always holds exactly two String
        // values, LOSS_REASON and AND_ID.
        Map<String, Object> params = new HashMap<>();
        // LOSS_REASON
        String losReason;
        // Unlike the other methods here, adType 3 is not grouped with 2. Only 2 maps to the
        // timeout code, and 3 falls into the default error code along with every unlisted value.
        switch (adType) {
            case 1:
                losReason = WindAdBiddingLossReason.LOSS_REASON_LOW_PRICE.getCode();
                break;
            case 2:
                losReason = WindAdBiddingLossReason.LOSS_REASON_RETURN_TIMEOUT.getCode();
                break;
            default:
                losReason = WindAdBiddingLossReason.LOSS_REASON_RETURN_ERROR.getCode();
                break;
        }
        params.put("LOSS_REASON", losReason);
        // AND_ID
        String reason;
        // subChannel 1 to 6 each get their own string and anything else gets "10001". For example,
        // subChannel 5 stores "6".
        switch (subChannel) {
            case 2:
                reason = "3";
                break;
            case 3:
                reason = "2";
                break;
            case 4:
                reason = "5";
                break;
            case 5:
                reason = "6";
                break;
            case 1:
                reason = "4";
                break;
            case 6:
                reason = "1";
                break;
            default:
                reason = "10001";
                break;
        }
        params.put("AND_ID", reason);
        return params;
    }

    /**
     * 转换竞价失败
     */
    public static Pair<Integer, AdExposureFailedReason> buildExposureFailed(@AdResultCode int adType, int subChannel, int winEcpm) {
        // feedType follows the same rule as mapBiddingType (1 to 2, 2 or 3 to 3, otherwise 0). A
        // reason object is created only when feedType is 2, so adType 2, 3 or an unknown value
        // returns a null second value.
        int feedType = 0;
        AdExposureFailedReason failedReason = null;
        switch (adType) {
            case 1:
                feedType = 2;
                break;
            case 2:
            case 3:
                feedType = 3;
                break;
        }
        if (feedType == 2) {
            failedReason = new AdExposureFailedReason();
            failedReason.winEcpm = winEcpm;
            // Only subChannel 1 yields adnType 1. Every other value, listed or not, yields adnType
            // 2 with its own name or "other". Example: adType 1, subChannel 1, winEcpm 800 returns
            // (2, a reason with winEcpm 800, adnType 1, adnName "other").
            try {
                switch (subChannel) {
                    case 1:
                        failedReason.adnType = 1;
                        failedReason.adnName = "other";
                        break;
                    case 2:
                        failedReason.adnType = 2;
                        failedReason.adnName = "gdt";
                        break;
                    case 3:
                        failedReason.adnType = 2;
                        failedReason.adnName = "tt";
                        break;
                    case 4:
                        failedReason.adnType = 2;
                        failedReason.adnName = "baidu";
                        break;
                    default:
                        failedReason.adnType = 2;
                        failedReason.adnName = "other";
                        break;
                }
            } catch (Throwable e) {
                // ignore
            }
        }
        return new Pair<>(feedType, failedReason);
    }

    /**
     * 转换快手竞价失败
     */
    public static Pair<Integer, com.kwad.sdk.api.model.AdExposureFailedReason> buildExposureFailedKs(@AdResultCode int adType, int subChannel, int winEcpm) {
        // Branches the same way as buildExposureFailed, but fills the fully qualified reason class
        // from the other package and uses different adnName spellings for subChannel 2 and 3.
        int feedType = 0;
        com.kwad.sdk.api.model.AdExposureFailedReason failedReason = null;
        switch (adType) {
            case 1:
                feedType = 2;
                break;
            case 2:
            case 3:
                feedType = 3;
                break;
        }
        if (feedType == 2) {
            failedReason = new com.kwad.sdk.api.model.AdExposureFailedReason();
            failedReason.winEcpm = winEcpm;
            try {
                switch (subChannel) {
                    case 1:
                        failedReason.adnType = 1;
                        failedReason.adnName = "other";
                        break;
                    case 2:
                        failedReason.adnType = 2;
                        failedReason.adnName = "guangdiantong";
                        break;
                    case 3:
                        failedReason.adnType = 2;
                        failedReason.adnName = "chuanshanjia";
                        break;
                    case 4:
                        failedReason.adnType = 2;
                        failedReason.adnName = "baidu";
                        break;
                    default:
                        failedReason.adnType = 2;
                        failedReason.adnName = "other";
                        break;
                }
            } catch (Throwable e) {
                // ignore
            }
        }
        return new Pair<>(feedType, failedReason);
    }
}
