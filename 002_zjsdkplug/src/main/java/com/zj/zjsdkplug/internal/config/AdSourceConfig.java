/*
 * One ad source entry: platform, type, ratio, show rate, max count, delay, retry and a free-form
 * params object. These are read from JSON keys a to h, with zero or empty defaults.
 */
package com.zj.zjsdkplug.internal.config;

import org.json.JSONException;
import org.json.JSONObject;

public class AdSourceConfig implements JsonSerializable {
    public JsonConfig params;
    public boolean fromRemote;
    public int retry;
    public int delay;
    public String platform;
    public int type;
    public float ratio;
    public int showRate;
    public int maxCount;

    public AdSourceConfig() {
    }

    public AdSourceConfig(JSONObject jsonObject) {
        this.platform = jsonObject.optString("a");
        this.type = jsonObject.optInt("b");
        // The ratio is read as a decimal number, so any fraction in the config is kept.
        this.ratio = (float) jsonObject.optDouble("c", 0);
        this.showRate = jsonObject.optInt("d");
        this.maxCount = jsonObject.optInt("e");
        this.delay = jsonObject.optInt("f");
        this.retry = jsonObject.optInt("g");
        // params is always non-null after parsing, because JsonConfig substitutes an empty object
        // when h is missing.
        this.params = new JsonConfig(jsonObject.optJSONObject("h"));
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("a", platform);
            json.put("b", type);
            // Numeric fields are written only when above 0. A missing key reads back as 0, so a
            // retry of -1 becomes 0 after a round trip.
            if (this.ratio > 0) json.put("c", this.ratio);
            if (this.showRate > 0) json.put("d", this.showRate);
            if (this.maxCount > 0) json.put("e", this.maxCount);
            if (this.delay > 0) json.put("f", this.delay);
            if (this.retry > 0) json.put("g", this.retry);
            json.put("h", this.params.toJson());
        } catch (JSONException e) {
            //ignore
        }
        return json;
    }
}
