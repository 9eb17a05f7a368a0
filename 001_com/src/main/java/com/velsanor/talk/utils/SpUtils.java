package com.velsanor.talk.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The account's preference file as the chat screens read it: the same store and keys as
 * PreferenceUtils ("send_encry_p2p_switch", "fen_shen_user_info", "status" …), plus string maps
 * kept under one key as JSON (the per-session keys in "rsa_encrypt_key_map").
 */
public class SpUtils {

    /**
     * Same store and keys as PreferenceUtils; the value's type decides how it is written.
     */
    public static void put(Context context, String key, Object value) {
        PreferenceUtils.put(context, key, value);
    }

    public static String getString(Context context, String key) {
        return PreferenceUtils.getString(context, key);
    }

    public static int getInt(Context context, String key) {
        return PreferenceUtils.getInt(context, key);
    }

    public static <T> List<T> getList(Context context, String key, Class<T> type) {
        return PreferenceUtils.getList(context, key, type);
    }

    /**
     * The map saved under the key, empty when there is none. Putting into or removing from the
     * returned map saves it again, so a dropped entry is gone from the store too.
     */
    public static Map<String, String> getSp(Context context, String key) {
        // The application context is kept because the returned map saves itself on every later put
        // or remove and can outlive the screen.
        StoredMap map = new StoredMap(context.getApplicationContext(), key);
        String json = PreferenceUtils.getString(context, key);
        // A missing key reads as an empty string and gives an empty map.
        if (!TextUtils.isEmpty(json)) {
            try {
                Map<String, String> saved = new Gson().fromJson(json, new TypeToken<HashMap<String, String>>() {
                }.getType());
                if (saved != null) {
                    // Loading must not save: only put and remove write back.
                    map.putAllQuietly(saved);
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    /** Adds the map's entries to the map saved under the key (entries of other sessions stay). */
    public static void putSp(Context context, String key, Map<String, String> map) {
        // Existing entries are read first, so keys not in the given map survive. A null map saves
        // the stored entries unchanged.
        Map<String, String> saved = getSp(context, key);
        if (map != null) {
            ((StoredMap) saved).putAllQuietly(map);
        }
        save(context, key, saved);
    }

    private static void save(Context context, String key, Map<String, String> map) {
        // Writes a plain HashMap copy, so only the entries are stored, not the map's context and
        // key.
        PreferenceUtils.put(context, key, new HashMap<>(map));
    }

    private static class StoredMap extends HashMap<String, String> {
        private final transient Context context;
        private final String key;

        StoredMap(Context context, String key) {
            this.context = context;
            this.key = key;
        }

        void putAllQuietly(Map<String, String> values) {
            super.putAll(values);
        }

        @Override
        public String put(String k, String v) {
            // Each put rewrites the whole map under the key.
            String old = super.put(k, v);
            save(context, key, this);
            return old;
        }

        @Override
        public String remove(Object k) {
            String old = super.remove(k);
            save(context, key, this);
            return old;
        }
    }
}
