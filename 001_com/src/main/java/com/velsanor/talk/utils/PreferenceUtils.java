package com.velsanor.talk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Values of the account's screens in the preference file "config" (cleared as a whole at logout):
 * strings, numbers and flags as they are, anything else as JSON.
 */
public class PreferenceUtils {

    private static final String FILE_NAME = "config";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        // Null removes the key, so a later read returns the default.
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Any other type is stored as JSON. Lists are read back with getList.
            editor.putString(key, new Gson().toJson(value));
        }
        // apply writes in the background. Reads through this file see the value at once.
        editor.apply();
    }

    public static String getString(Context context, String key) {
        // A missing key gives "", not null.
        return prefs(context).getString(key, "");
    }

    public static int getInt(Context context, String key) {
        // A missing key gives 0.
        return prefs(context).getInt(key, 0);
    }

    public static <T> void putList(Context context, String key, List<T> list) {
        // A null list is saved as an empty JSON array, so getList returns an empty list.
        put(context, key, list == null ? new ArrayList<T>() : list);
    }

    /** The list saved under the key, empty when there is none. */
    public static <T> List<T> getList(Context context, String key, Class<T> type) {
        List<T> list = new ArrayList<>();
        String json = prefs(context).getString(key, null);
        if (json == null || json.isEmpty()) {
            return list;
        }
        Gson gson = new Gson();
        // A value that is not JSON makes parseString throw. A JSON value that is not an array
        // gives an empty list.
        JsonElement element = JsonParser.parseString(json);
        if (element.isJsonArray()) {
            JsonArray array = element.getAsJsonArray();
            for (JsonElement item : array) {
                // Each element is converted on its own, because the element type of List<T> is not
                // known at run time.
                list.add(gson.fromJson(item, type));
            }
        }
        return list;
    }
}
