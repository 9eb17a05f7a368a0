/*
 * Configuration of one ad slot: its name, type, a list of source groups and a list of direct
 * sources, parsed from and written back to JSON with keys a to d. Slots of type 1 also carry a
 * confirm flag under e and a version under f. Parsing is strict about name and type but lenient
 * inside the lists, where malformed entries are dropped.
 */
package com.zj.zjsdkplug.internal.config;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdSlotConfig implements JsonSerializable {
    public String name;
    public int type;
    public LinkedList<AdGroupConfig> groups;
    public LinkedList<AdSourceConfig> sources;

    public boolean confirm;
    public int version;

    public boolean flag;

    public AdSlotConfig() {
    }

    public AdSlotConfig(JSONObject json) throws JSONException {
        // getString and getInt throw JSONException when a or b is missing, so a slot without a
        // name or type cannot be built; AdConfigStore skips such entries.
        this.name = json.getString("a");
        this.type = json.getInt("b");
        this.groups = parseGroups(json.optJSONArray("c"));
        this.sources = parseSources(json.optJSONArray("d"));

        // Only type 1 reads e and f; other types keep false and 0.
        if (this.type == 1) {
            this.confirm = json.optBoolean("e", false);
            this.version = json.optInt("f", 1);
        }
    }

    private LinkedList<AdSourceConfig> parseSources(JSONArray arr) {
        LinkedList<AdSourceConfig> list = new LinkedList<>();
        if (arr == null || arr.length() <= 0) return list;
        for (int i = 0; i < arr.length(); i++) {
            try {
                JSONObject jsonObject = arr.getJSONObject(i);
                AdSourceConfig adSourceConfig = new AdSourceConfig(jsonObject);
                // Marked as coming from the remote config. The flag is not written by toJson, so
                // it is set again whenever the slot is re-parsed.
                adSourceConfig.fromRemote = true;
                list.add(adSourceConfig);
            } catch (JSONException e) {
                //忽略错误的格式
            }
        }
        return list;
    }

    private <T extends JsonSerializable> JSONArray toJsonArray(LinkedList<T> configs) {
        JSONArray arr = new JSONArray();
        // A null list and null elements are both tolerated: a null list gives an empty array and
        // null elements are skipped.
        if (configs != null) {
            for (T t : configs) {
                if (t != null) {
                    arr.put(t.toJson());
                }
            }
        }
        return arr;
    }

    private LinkedList<AdGroupConfig> parseGroups(JSONArray arr) {
        LinkedList<AdGroupConfig> list = new LinkedList<>();
        if (arr == null || arr.length() <= 0) return list;
        for (int i = 0; i < arr.length(); i++) {
            try {
                JSONObject jsonObject = arr.getJSONObject(i);
                list.add(new AdGroupConfig(jsonObject));
            } catch (JSONException e) {
                //忽略错误的格式
            }
        }
        return list;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("a", this.name);
            json.put("b", this.type);
            json.put("c", toJsonArray(this.groups));
            json.put("d", toJsonArray(this.sources));

            // Defaults are omitted: e is written only when true and f only above 1. This matches
            // the parse defaults of false and 1, so the round trip keeps them.
            if (this.type == 1) {
                if (this.confirm) json.put("e", true);
                if (this.version > 1) json.put("f", this.version);
            }
        } catch (JSONException e) {
            //ignore
        }
        return json;
    }
}
