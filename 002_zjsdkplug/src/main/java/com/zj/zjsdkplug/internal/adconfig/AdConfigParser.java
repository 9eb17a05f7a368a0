/*
 * Turns a JSON array of ad slot entries into AdSlotConfig objects, and maps text and integer codes
 * between numbering schemes. parseAdList reads each slot's id and type, then fills two optional
 * parts: a flat source list from items_hb and a group list from items_pd, where each group holds
 * its own tier sources. Both parts build their sources through parseAdInfo, which maps the
 * platform text through parsePlatform. The hb and pd parts sit in separate try blocks, so a
 * failure in one leaves the other and the slot itself in place.
 */
package com.zj.zjsdkplug.internal.adconfig;

import com.zj.zjsdkplug.internal.config.AdGroupConfig;
import com.zj.zjsdkplug.internal.config.AdSlotConfig;
import com.zj.zjsdkplug.internal.config.AdSourceConfig;
import com.zj.zjsdkplug.internal.config.JsonConfig;
import com.zj.zjsdkplug.internal.log.Logger;
import com.zj.zjsdkplug.internal.log.StringUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdConfigParser {
    private static final String TAG = "CH";

    /**
     * Returns null for a null node so callers can skip it. isHb is stored in fromRemote:
     * parseAdList passes true for items_hb entries and false for pd tiers. Numeric fields default
     * to 0 when absent, and a missing platform key gives an empty string, which parsePlatform
     * turns into type 0.
     */
    private static AdSourceConfig parseAdInfo(JSONObject node, boolean isHb) {
        if (node != null) {
            AdSourceConfig adSourceInfo = new AdSourceConfig();
            adSourceInfo.fromRemote = isHb;
            adSourceInfo.platform = node.optString("adId");
            adSourceInfo.type = parsePlatform(node.optString("platform"));
            adSourceInfo.ratio = (float) node.optDouble("pd_price", 0);
            adSourceInfo.showRate = node.optInt("start_num", 0);

            adSourceInfo.maxCount = node.optInt("loaded_num", 0);
            adSourceInfo.delay = node.optInt("exposed_num", 0);
            adSourceInfo.retry = node.optInt("limit_num", 0);

            JSONObject params = node.optJSONObject("params");
            // params is null when the key is missing or not an object, and it is passed to
            // JsonConfig either way.
            adSourceInfo.params = new JsonConfig(params);
            return adSourceInfo;
        }
        return null;
    }

    /**
     * Entries that are not JSON objects are dropped by the outer catch as well. A kept slot may
     * still have sources or groups unassigned when its hb or pd part is empty or fails.
     */
    public static List<AdSlotConfig> parseAdList(JSONArray arrayAdInfo) {
        List<AdSlotConfig> list = new ArrayList<>();
        for (int i = 0; i < arrayAdInfo.length(); i++) {
            AdSlotConfig adInfo = null;
            try {
                adInfo = new AdSlotConfig();
                JSONObject item = arrayAdInfo.getJSONObject(i);
                adInfo.name = item.getString("zj_adID");
                adInfo.type = parseAdType(item.getString("type"));
                // Only an is_service value of exactly 1 sets confirm; a missing key reads as 0 and
                // gives false.
                adInfo.confirm = (item.optInt("is_service") == 1);
                // reward_ver defaults to 1 when absent.
                adInfo.version = item.optInt("reward_ver", 1);
                //parse hb
                try {
                    List<AdSourceConfig> hbList = new LinkedList<>();
                    JSONArray hb = item.optJSONArray("items_hb");
                    // sources is assigned only for a non-empty items_hb; non-object entries give
                    // null from parseAdInfo and are skipped, so such an array can still yield an
                    // empty list.
                    if (hb != null && hb.length() > 0) {
                        for (int j = 0; j < hb.length(); j++) {
                            AdSourceConfig hbItem = parseAdInfo(hb.optJSONObject(j), true);
                            if (hbItem != null) {
                                hbList.add(hbItem);
                            }
                        }
                        adInfo.sources = hbList;
                    } else {
                        Logger.log(TAG, adInfo.name + ".hb is empty");
                    }
                } catch (Throwable e) {
                    Logger.logError(TAG, adInfo.name + " unknown hb error", e);
                }
                try{
                    //parse pd
                    JSONArray pd = item.optJSONArray("items_pd");
                    if (pd != null && pd.length() > 0) {
                        List<AdGroupConfig> pdList = new LinkedList<>();
                        for (int j = 0; j < pd.length(); j++) {
                            // getJSONObject and getJSONArray throw on a non-object entry or a
                            // missing tiers key; that ends the whole pd loop, so groups stays
                            // unassigned even for groups parsed before it.
                            JSONObject pdItem = pd.getJSONObject(j);
                            AdGroupConfig adGroup = new AdGroupConfig();
                            // Without a default, a missing pd_price gives NaN.
                            adGroup.rate = (float) pdItem.optDouble("pd_price");
                            // level defaults to 1, and sort, read from the timeout key, defaults
                            // to 0.
                            adGroup.level = pdItem.optInt("show_genre",1);
                            adGroup.sort = pdItem.optInt("timeout", 0);
                            JSONArray tArray = pdItem.getJSONArray("tiers");
                            //异常
                            List<AdSourceConfig> tGoupList = null;
                            if (tArray.length() > 0) {
                                tGoupList = new LinkedList<>();
                                for (int k = 0; k < tArray.length(); k++) {
                                    AdSourceConfig tItem = parseAdInfo(tArray.optJSONObject(k), false);
                                    if (tItem != null) {
                                        tGoupList.add(tItem);
                                    }
                                }
                            } else {
                                Logger.log(TAG, adInfo.name + ".t[" + j + "].size <= 0");
                            }
                            // A group is kept only when at least one tier parsed, e.g. tiers of
                            // [null, {...}] gives one source and the group is added, while an
                            // empty tiers array drops the group.
                            if (tGoupList != null && tGoupList.size() > 0) {
                                adGroup.sources = tGoupList;
                                pdList.add(adGroup);
                            }
                        }
                        adInfo.groups = pdList;
                    } else {
                        Logger.log(TAG, adInfo.name + ".pd is empty");
                    }
                } catch (Throwable e) {
                    Logger.logError(TAG, adInfo.name + " unknown pd error", e);
                }
                list.add(adInfo);
            } catch (JSONException e) {
                // entries without an id or with an unknown type are skipped
            }

        }

        return list;
    }

    /**
     * Matches the text case-insensitively and returns a code from 0 to 15, e.g. "RewardVideo"
     * lowers to "rewardvideo" and gives 1. Blank or unmatched text throws JSONException, which
     * parseAdList catches to drop the slot.
     */
    public static int parseAdType(String code) throws JSONException {
        if (StringUtils.isNotBlank(code)) {
            switch (code.toLowerCase()) {
                case "splashad":
                    return 0;
                case "rewardvideo":
                    return 1;
                case "interstitialad":
                    return 2;
                case "fullscreenvideoad":
                    return 3;
                case "bannerad":
                    return 4;
                case "nativeexpress":
                    return 5;
                case "expressfullvideofeed":
                    return 6;
                case "nativead":
                    return 7;
                case "voliceredad":
                    return 9;
                case "contentad":
                    return 8;
                case "h5ad":
                    return 11;
                case "wechat_mini":
                    return 12;
                case "yuwanad":
                    return 13;
                case "novelad":
                    return 15;
                case "zjtaskad":
                    return 14;
                case "news_ad":
                    return 10;
            }
        }
        throw new JSONException("parse type error");
    }


    /**
     * Maps inputs 0 to 14 to other codes, e.g. 2 gives 1 and 10 gives 3; any other input gives 0.
     * Every value parsePlatform returns lies in 0 to 14 and so has a case here.
     */
    public static int encodePlatform(int zvcPlatform) {
        switch (zvcPlatform) {
            case 0:
                return 5;
            case 1:
                return 4;
            case 2:
                return 1;
            case 3:
                return 2;
            case 4:
                return 6;
            case 5:
                return 9;
            case 6:
                return 10;
            case 7:
                return 18;
            case 8:
                return 22;
            case 9:
                return 15;
            case 10:
                return 3;
            case 11:
                return 16;
            case 12:
                return 21;
            case 13:
                return 19;
            case 14:
                return 23;
        }
        return 0;
    }

    /**
     * Maps inputs 0 to 15 to other codes, e.g. 1 gives 3 and 15 gives 31; any other input gives 0.
     * This range covers every value parseAdType returns.
     */
    public static int encodeAdType(int adType) {
        switch (adType) {
            case 0:
                return 1;
            case 1:
                return 3;
            case 2:
                return 6;
            case 3:
                return 12;
            case 4:
                return 5;
            case 5:
                return 11;
            case 6:
                return 7;
            case 7:
                return 9;
            case 8:
                return 8;
            case 9:
                return 23;
            case 10:
                return 21;
            case 11:
                return 4;
            case 12:
                return 22;
            case 13:
                return 24;
            case 14:
                return 28;
            case 15:
                return 31;
        }
        return 0;
    }


    /**
     * Lower-cases the name and maps it to 1 to 14, with some names sharing a code: gdt and gdt2
     * give 2, and ipd, zj and dsp give 10. Unknown or empty text gives 0, and a null argument
     * throws NullPointerException.
     */
    public static int parsePlatform(String zvcPlatform) {
        switch (zvcPlatform.toLowerCase()) {
            case "ks":
                return 1;
            case "gdt":
            case "gdt2":
                return 2;
            case "tt":
                return 3;
            case "jlym":
                return 8;
            case "mtg":
                return 5;
            case "sig":
                return 6;
            case "news":
                return 9;
            case "volice":
                return 7;
            case "ipd":
            case "zj":
            case "dsp":
                return 10;
            case "mini":
                return 11;
            case "zj_task":
                return 12;
            case "yw":
                return 13;
            case "bd":
                return 4;
            case "google":
                return 14;
        }
        return 0;
    }
}
