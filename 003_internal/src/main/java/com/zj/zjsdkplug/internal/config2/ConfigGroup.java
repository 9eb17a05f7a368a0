/*
 * Holds one level of a slot: a rate, a type, a limit and an ordered list of items, read from and
 * written to one-letter JSON keys.
 */
package com.zj.zjsdkplug.internal.config2;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigGroup implements JsonSerializable {
	public float rate = 0;
	/**
	 * The no-argument constructor leaves type at 1, while the JSON constructor defaults a missing
	 * "b" to 2.
	 */
	public int type = 1;
	public LinkedList<ItemConfig> items = new LinkedList<ItemConfig>();
	public int limit;

	public ConfigGroup() {
	}

	public ConfigGroup(JSONObject json) {
		// Read as a double, so a fractional rate written by toJson comes back intact, e.g. 0.7
		// stays 0.7.
		rate = (float) json.optDouble("a", 0);
		type = json.optInt("b", 2);
		items = parseItems(json.optJSONArray("c"));
		limit = json.optInt("d");
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("a", rate);
			json.put("b", type);
			if (null != items && items.size() > 0) {
				JSONArray array = new JSONArray();
				for (ItemConfig ic : items) {
					array.put(ic.toJson());
				}
				json.put("c", array);
			}
			// A zero limit is left out, and optInt reads the missing key back as 0, so it
			// round-trips.
			if (limit > 0)
				json.put("d", limit);
		} catch (JSONException ignore) {
		}
		return json;
	}

	/**
	 * Non-object entries make getJSONObject throw and are skipped; unlike SlotConfig.parseItems,
	 * this leaves fromList false.
	 */
	public final LinkedList<ItemConfig> parseItems(JSONArray array) {
		LinkedList<ItemConfig> list = new LinkedList<>();
		if (null != array && array.length() > 0) {
			JSONObject obj;
			for (int i = 0; i < array.length(); i++) {
				try {
					obj = array.getJSONObject(i);
					list.add(new ItemConfig(obj));
				} catch (JSONException ignore) {
				}
			}
		}
		return list;
	}
}
