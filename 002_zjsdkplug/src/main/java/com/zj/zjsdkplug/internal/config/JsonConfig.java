/*
 * Wraps a JSON object of source parameters and reads typed values from it with defaults. A null
 * object is replaced by an empty one, so reads never see null. Weight and the confirm-dialog flag
 * are computed once and cached.
 */
package com.zj.zjsdkplug.internal.config;

import org.json.JSONObject;

public class JsonConfig implements JsonSerializable {
    private final JSONObject json;
    private int weight = -1;
    private Boolean confirmDialog = null;

    public JsonConfig(JSONObject json) {
        this.json = json != null ? json : new JSONObject();
    }

    public float getFloat(String key) {
        return getFloat(key, 0.0f);
    }

    public float getFloat(String key, float def) {
        return (float) this.json.optDouble(key, def);
    }

    public int getInt(String key, int def) {
        return this.json.optInt(key, def);
    }

    public String getString(String key, String def) {
        return this.json.optString(key, def);
    }

    @Override
    public JSONObject toJson() {
        // Returns the wrapped object itself, so any changes made to it show up in later reads.
        return this.json;
    }

    public int getIntOrNegative(String key) {
        return getInt(key, -1);
    }

    public String getStringOrEmpty(String key) {
        return getString(key, "");
    }

    public boolean isConfirmDialog() {
        if (confirmDialog == null) {
            // True only when confirm_dialog is 1; a missing key gives -1 and so false.
            confirmDialog = getIntOrNegative("confirm_dialog") == 1;
        }
        return confirmDialog;
    }

    public int getWeight() {
        // -1 marks a weight not yet computed. The stored result is at least 1, so the lookup runs
        // only once; a weight of 0, of -5, or none at all becomes 1.
        if (this.weight == -1) {
            weight = getInt("weight", 1);
            weight = Math.max(1, weight);
        }
        return this.weight;
    }

    public String getTextOrEmpty(String key) {
        return getString(key, "");
    }
}
