/*
 * A group of ad sources inside a slot, read from and written to a JSON object with short keys: a
 * for rate, b for level, c for the source list and d for sort.
 */
package com.zj.zjsdkplug.internal.config;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdGroupConfig implements JsonSerializable {
    public float rate = 0;
    /**
     * Default 1 applies to groups built in code; groups read from JSON without b get 2 instead.
     */
    public int level = 1;
    public int sort;
    public LinkedList<AdSourceConfig> sources;

    public AdGroupConfig() {
        sources = new LinkedList<>();
    }

    public AdGroupConfig(JSONObject jsonObject) {
        // The rate is read as a float, so fractions are kept.
        this.rate = (float) jsonObject.optDouble("a", 0);
        this.level = jsonObject.optInt("b", 2);
        this.sources = parseSources(jsonObject.optJSONArray("c"));
        this.sort = jsonObject.optInt("d");
    }

    private LinkedList<AdSourceConfig> parseSources(JSONArray arr) {
        LinkedList<AdSourceConfig> list = new LinkedList<>();
        if (arr == null || arr.length() <= 0) return list;
        for (int i = 0; i < arr.length(); i++) {
            try {
                // Elements that are not JSON objects are skipped. Unlike slot-level sources, these
                // are not marked fromRemote.
                JSONObject jsonObject = arr.getJSONObject(i);
                AdSourceConfig adSourceConfig = new AdSourceConfig(jsonObject);
                list.add(adSourceConfig);
            } catch (JSONException ignored) {
            }
        }
        return list;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("a", this.rate);
            json.put("b", this.level);

            // A null or empty source list is left out; reading it back yields an empty list, so
            // the round trip holds.
            if (this.sources != null && this.sources.size() > 0) {
                JSONArray array = new JSONArray();
                for (AdSourceConfig adSourceConfig : this.sources) {
                    array.put(adSourceConfig.toJson());
                }
                json.put("c", array);
            }

            // A sort of 0 or less is omitted and reads back as 0, so a negative sort does not
            // survive a round trip.
            if (this.sort > 0) json.put("d", this.sort);
        } catch (JSONException e) {
            //ignore
        }
        return json;
    }
}
