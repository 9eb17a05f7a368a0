/*
 * Describes one ad slot: its key and type, its levels of item groups and a flat item list, plus
 * four settings read and written only when the type is 1. The JSON constructor reads the same
 * one-letter keys that toJson writes, so a slot can be stored and read back through AdConfigMap.
 */
package com.zj.zjsdkplug.internal.config2;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SlotConfig implements JsonSerializable {
	public boolean active;
	public String key;
	public int type;

	public LinkedList<ConfigGroup> levels;
	public LinkedList<ItemConfig> items;

	public boolean flag;
	public int level;
	public boolean closable;
	public int limit;

	// set on slots read from the server's list
	public boolean fromList;

	public SlotConfig() {
	}

	/**
	 * Throws JSONException when "a" or "b" is missing or not convertible; everything else is
	 * optional, and a missing level or limit defaults to 1.
	 */
	public SlotConfig(JSONObject json) throws JSONException {
		key = json.getString("a");
		type = json.getInt("b");
		levels = parseLevels(json.optJSONArray("c"));
		items = parseItems(json.optJSONArray("d"));
		if (type == 1) {
			flag = json.optBoolean("e", false);
			level = json.optInt("f", 1);
			closable = json.optBoolean("g", false);
			limit = json.optInt("h", 1);
		}
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("a", key);
			json.put("b", type);
			// Levels and items are always written, as empty arrays when the lists are empty or
			// null.
			json.put("c", toJsonArray(levels));
			json.put("d", toJsonArray(items));
			if (type == 1) {
				if (flag)
					json.put("e", true);
				// Level 1 is left out because reading restores 1 as the default.
				if (level > 1)
					json.put("f", level);
				json.put("g", closable);
				json.put("h", limit);
			}
		} catch (JSONException ignore) {
		}
		return json;
	}

	/**
	 * Null elements are skipped rather than written.
	 */
	public final <T extends JsonSerializable> JSONArray toJsonArray(LinkedList<T> list) {
		JSONArray array = new JSONArray();
		if (null != list) {
			for (JsonSerializable item : list) {
				if (null != item)
					array.put(item.toJson());
			}
		}
		return array;
	}

	public final LinkedList<ConfigGroup> parseLevels(JSONArray array) {
		LinkedList<ConfigGroup> list = new LinkedList<>();
		if (null != array && array.length() > 0) {
			JSONObject obj;
			for (int i = 0; i < array.length(); i++) {
				try {
					obj = array.getJSONObject(i);
					list.add(new ConfigGroup(obj));
				} catch (JSONException ignore) {
				}
			}
		}
		return list;
	}

	public final LinkedList<ItemConfig> parseItems(JSONArray array) {
		LinkedList<ItemConfig> list = new LinkedList<>();
		if (null != array && array.length() > 0) {
			JSONObject obj;
			for (int i = 0; i < array.length(); i++) {
				try {
					obj = array.getJSONObject(i);
					ItemConfig config = new ItemConfig(obj);
					config.fromList = true;
					list.add(config);
				} catch (JSONException ignore) {
				}
			}
		}
		return list;
	}
}
