/* Stand-in for part of the closed SenseTime SenseID silent-liveness SDK (AAR + native library, not served by any registry). */
package com.sensetime.senseid.sdk.liveness.silent.common.util;

import org.json.JSONObject;

/** Reads one field of a JSON text, with empty / NaN for anything unreadable. */
public final class JsonparseUtil {
    private JsonparseUtil() {
    }

    public static String optString(String json, String key) {
        try {
            return new JSONObject(json).optString(key, "");
        } catch (Exception e) {
            return "";
        }
    }

    public static double optDouble(String json, String key) {
        try {
            return new JSONObject(json).optDouble(key, Double.NaN);
        } catch (Exception e) {
            return Double.NaN;
        }
    }
}
