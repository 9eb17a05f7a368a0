/*
 * Describes one ad item, with counts, timing and a JsonParams bag of extra settings, round-tripped
 * through one-letter JSON keys.
 */
package com.zj.zjsdkplug.internal.config2;

import org.json.JSONException;
import org.json.JSONObject;

public class ItemConfig implements JsonSerializable {
	public String name;
	public int type;
	public float ratio;
	public JsonParams config;

	public int maxCount;
	public int minCount;
	public int interval;
	public int delay;

	public ItemConfig() {
	}

	/**
	 * Reads the one-letter keys that toJson writes. "c" is read as a float, so a fractional ratio
	 * such as 0.5 is kept.
	 */
	public ItemConfig(JSONObject json) {
		name = json.optString("a");
		type = json.optInt("b");
		ratio = (float) json.optDouble("c", 0);
		maxCount = json.optInt("d");
		minCount = json.optInt("e");
		delay = json.optInt("f");
		interval = json.optInt("g");
		config = new JsonParams(json.optJSONObject("h"));
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("a", name);
			json.put("b", type);
			// Ratio, counts, delay and interval are written only when positive; a missing key
			// reads back as 0, so zero values round-trip.
			if (ratio > 0) {
				json.put("c", ratio);
			}
			if (maxCount > 0) {
				json.put("d", maxCount);
			}
			if (minCount > 0) {
				json.put("e", minCount);
			}
			if (delay > 0) {
				json.put("f", delay);
			}
			if (interval > 0) {
				json.put("g", interval);
			}
			json.put("h", config.toJson());
		} catch (JSONException ignore) {
		}
		return json;
	}
	
	/**
	 * Not part of the JSON; SlotConfig.parseItems sets it to true.
	 */
	public boolean fromList;
}
