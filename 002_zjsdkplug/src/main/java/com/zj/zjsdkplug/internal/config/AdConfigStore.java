/*
 * Holds slot configurations keyed by slot name. They are built either from a JSON string parsed
 * entry by entry, or from a JSONArray through AdConfigParser. Two maps are filled together under
 * the same name: one holds each slot's type and the other the whole config. checkStatus reads
 * both, with the type map deciding whether a slot exists and matches and the config map supplying
 * the result. toJson writes the stored configs back out as a JSON array.
 */
package com.zj.zjsdkplug.internal.config;

import android.util.Pair;

import com.zj.zjsdkplug.internal.log.Logger;
import com.zj.zjsdkplug.internal.log.StringUtils;
import com.zj.zjsdkplug.internal.adconfig.AdConfigParser;
import com.zj.zjsdkplug.internal.report.ImpressionLimiter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdConfigStore {
    private static final String TAG = "ac";
    /**
     * Maps slot name to slot type; it is filled in step with configs.
     */
    private final HashMap<String, Integer> typeIds = new HashMap<>();
    private HashMap<String, AdSlotConfig> configs = new HashMap<>();

    public AdConfigStore(String json) throws Throwable {
        try {
            // A string that is not a JSON array makes the JSONArray constructor throw; the error
            // is logged and rethrown to the caller.
            load(new JSONArray(json));
        } catch (Throwable e) {
            Logger.info(TAG, "parse error", e);
            throw e;
        }
    }

    public AdConfigStore(JSONArray jsonArray) {
        try {
            List<AdSlotConfig> list = AdConfigParser.parseAdList(jsonArray);
            configs = new HashMap<>();
            // A parser failure is only logged and leaves an empty store. Entries with a blank name
            // are skipped, and a repeated name keeps the last entry.
            for (AdSlotConfig config : list) {
                try {
                    String name = config.name;
                    int type = config.type;
                    if (StringUtils.isNotBlank(name)) {
                        typeIds.put(name, type);
                        configs.put(name, config);
                    }
                } catch (Throwable e) {
                    //ignore 单条异常不影响其他广告位
                }
            }
        } catch (Throwable e) {
            Logger.info(TAG, "parse error", e);
        }
    }

    private void load(JSONArray jsonArray) {
        // With an empty array, configs stays empty, so toJson gives "[]".
        if (jsonArray.length() <= 0) {
            Logger.debug(TAG, "empty JSONArray");
            return;
        }

        configs = new HashMap<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject obj = jsonArray.optJSONObject(i);
            // Elements that are not JSON objects are skipped.
            if (obj == null) continue;

            try {
                // A missing name or type field makes AdSlotConfig throw JSONException, which drops
                // only that entry.
                AdSlotConfig config = new AdSlotConfig(obj);
                String name = config.name;
                if (StringUtils.isNotBlank(name)) {
                    typeIds.put(name, config.type);
                    configs.put(name, config);
                }
            } catch (JSONException ignored) {
            }
        }
    }

    public Pair<Integer, AdSlotConfig> checkStatus(int expectedType, String slotName) {
        // Result codes: 1 when the slot name is unknown, 2 when it exists with a different type,
        // and 3 with the config passed through ImpressionLimiter.filterAd. For example, a slot
        // stored with type 2 and asked for with type 1 gives 2.
        Integer value = typeIds.get(slotName);
        if (value == null) {
            return new Pair<>(1, null);
        }
        if (!value.equals(expectedType)) {
            return new Pair<>(2, null);
        }

        AdSlotConfig adSlotConfig = configs.get(slotName);
        adSlotConfig = ImpressionLimiter.filterAd(adSlotConfig);
        return new Pair<>(3, adSlotConfig);
    }

    public String toJson() {
        JSONArray jsonArray = new JSONArray();
        // Output order follows HashMap iteration, not input order.
        for (AdSlotConfig adSlotConfig : configs.values()) {
            jsonArray.put(adSlotConfig.toJson());
        }
        return jsonArray.toString();
    }

    public String getKeyByValue(int value) {
        // Returns the name of the first slot found with this type. With several matching slots,
        // which one is found depends on HashMap order; no match gives an empty string.
        for (Map.Entry<String, Integer> entry : typeIds.entrySet()) {
            if (value == entry.getValue()) {
                return entry.getKey();
            }
        }
        return "";
    }
}
