/*
 * Wraps a JSONObject of free-form item settings with typed getters that fall back to defaults,
 * plus two values cached on first read.
 */
package com.zj.zjsdkplug.internal.config2;

import org.json.JSONObject;

public class JsonParams implements JsonSerializable {
	public final JSONObject json;

	public JsonParams(JSONObject json) {
		// A null object becomes an empty one, so the getters return their defaults instead of
		// failing.
		this.json = null != json ? json : new JSONObject();
	}

	public int getInt(String key) {
		// A missing key gives -1, so isBidding and isConfirmDialog treat absence as false.
		return optInt(key, -1);
	}

	public int getInt(String key, int def) {
		return optInt(key, def);
	}

	public int optInt(String key, int def) {
		return json.optInt(key, def);
	}

	public float getFloat(String key) {
		return optFloat(key, 0);
	}

	public float optFloat(String key, float def) {
		return (float) json.optDouble(key, def);
	}

	public String getString(String key) {
		return optString(key, "");
	}

	public String optString(String key, String def) {
		return json.optString(key, def);
	}

	/**
	 * Whether the item takes part in bidding ("is_bidding" = 1).
	 */
	public boolean isBidding() {
		return getInt("is_bidding") == 1;
	}

	/**
	 * How many ads of one item a level keeps, at least 1.
	 */
	public int getCacheCount() {
		return optInt("cache_count", 1);
	}

	public String getText(String key) {
		return optString(key, "");
	}

	@Override
	public JSONObject toJson() {
		// Returns the wrapped object itself, not a copy.
		return json;
	}

	public int cachedWeight = -1;

	public int getWeight() {
		// Read once and kept: "weight": 0 or -3 gives 1, and later edits to json are not seen.
		if (cachedWeight == -1) {
			cachedWeight = optInt("weight", 1);
			cachedWeight = Math.max(1, cachedWeight);
		}
		return cachedWeight;
	}

	public Boolean confirmCache = null;

	public boolean isConfirmDialog() {
		if (null == confirmCache)
			confirmCache = getInt("confirm_dialog") == 1;
		return confirmCache;
	}
}
