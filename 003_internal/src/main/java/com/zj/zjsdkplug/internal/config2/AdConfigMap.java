/*
 * Indexes slot configs from a JSON array by key, keeping a key-to-type map beside the
 * key-to-config map so a caller can check a requested type before getting the config. Both
 * constructors fill the two maps, through AdTypeParser or through parseConfigs, and skip blank
 * keys. A later entry with the same key replaces the earlier one in both maps. Lookups return
 * copies made by AdReporter.copyConfig, and toJson writes the stored configs back out.
 */
package com.zj.zjsdkplug.internal.config2;

import android.util.Pair;

import com.zj.zjsdkplug.internal.adtype.AdTypeParser;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.util.StringUtils;
import com.zj.zjsdkplug.internal.util.ZjLogger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdConfigMap {
	public final static String TAG = "ac";
	/**
	 * Filled alongside configs in both fill loops; it is final and never cleared, while configs is
	 * replaced by a new map on each parse.
	 */
	public final HashMap<String, Integer> typeIds = new HashMap<>();
	public HashMap<String, SlotConfig> configs = new HashMap<>();

	/**
	 * Any parse failure is logged, not thrown, leaving configs empty if it fails before the map is
	 * filled.
	 */
	public AdConfigMap(JSONArray array) {
		try {
			List<SlotConfig> list = AdTypeParser.parse(array);
			configs = new HashMap<>();
			for (SlotConfig config : list) {
				try {
					String key = config.key;
					int type = config.type;
					if (StringUtils.isNotBlank(key)) {
						typeIds.put(key, type);
						configs.put(key, config);
					}
				} catch (Throwable ignore) {
				}
			}
		} catch (Throwable t) {
			ZjLogger.logWarnGatedWithStack(TAG, "parse error", t);
		}
	}

	/**
	 * Unlike the array constructor, this one logs a bad JSON string and then rethrows, so the
	 * caller must handle the failure.
	 */
	public AdConfigMap(String json) throws Throwable {
		try {
			parseConfigs(new JSONArray(json));
		} catch (Throwable t) {
			ZjLogger.logWarnGatedWithStack(TAG, "parse error", t);
			throw t;
		}
	}

	public final void parseConfigs(JSONArray array) {
		// For an empty array configs stays empty, so getConfig gives null and toJson "[]".
		if (array.length() <= 0) {
			ZjLogger.logInfo(TAG, "empty JSONArray");
			return;
		}
		configs = new HashMap<>();
		// Entries that are not objects give null from optJSONObject and are skipped; a SlotConfig
		// missing "a" or "b" throws JSONException and is dropped.
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.optJSONObject(i);
			if (null != obj) {
				try {
					SlotConfig config = new SlotConfig(obj);
					String key = config.key;
					if (StringUtils.isNotBlank(key)) {
						typeIds.put(key, config.type);
						configs.put(key, config);
					}
				} catch (JSONException ignore) {
				}
			}
		}
	}

	// result code: 1 = unknown key, 2 = type mismatch, 3 = match (with a copy of the config)
	public Pair<Integer, SlotConfig> resolveByType(int type, String key) {
		// Example: with typeIds holding "s1" → 1, resolveByType(2, "s1") returns (2, null) and
		// resolveByType(1, "s1") returns (3, a copy of the stored s1 config).
		Integer typeId = typeIds.get(key);
		if (null == typeId)
			return new Pair<>(1, null);
		if (!typeId.equals(type))
			return new Pair<>(2, null);
		return new Pair<>(3, AdReporter.copyConfig(configs.get(key)));
	}

	/**
	 * Runs the same checks as resolveByType, but copies the config passed in, not the stored one;
	 * only its key and type are looked up.
	 */
	public Pair<Integer, SlotConfig> resolveConfig(SlotConfig config) {
		Integer typeId = typeIds.get(config.key);
		if (null == typeId)
			return new Pair<>(1, null);
		if (!typeId.equals(config.type))
			return new Pair<>(2, null);
		return new Pair<>(3, AdReporter.copyConfig(config));
	}

	public SlotConfig getConfig(String slotId) {
		return AdReporter.copyConfig(configs.get(slotId));
	}

	/**
	 * Entries come out in HashMap order, which need not match the order of the source array.
	 */
	public String toJson() {
		JSONArray array = new JSONArray();
		for (SlotConfig entry : configs.values())
			array.put(entry.toJson());
		return array.toString();
	}

	/**
	 * Each stored type is unboxed for the comparison; when several keys share a type, HashMap
	 * iteration order decides which key is returned, and "" means no key has it.
	 */
	public String findKeyById(int id) {
		for (Map.Entry<String, Integer> entry : typeIds.entrySet())
			if (id == entry.getValue())
				return entry.getKey();
		return "";
	}
}
