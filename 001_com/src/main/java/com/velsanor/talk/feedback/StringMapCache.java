/*
 * Keeps one process-wide string key-value map in a lazily created instance; the map itself is
 * built on the first put or putAll.
 */
package com.velsanor.talk.feedback;

import java.util.HashMap;
import java.util.Map;

public class StringMapCache {

    /**
     * Plain HashMap, null until the first put or putAll. It has no locking, so concurrent writers
     * need outside synchronization.
     */
    private Map<String, String> entries;
    private static StringMapCache instance;

    /**
     * Gets the shared instance.
     */
    public static synchronized StringMapCache getInstance() {
        if (instance == null) {
            synchronized (StringMapCache.class) {
                if (instance == null) {
                    instance =  new StringMapCache();
                }
            }
        }
        return instance;
    }

    public void put(String key, String value) {
        if (entries == null) {
            entries = new HashMap<>();
        }
        entries.put(key, value);
    }

    /**
     * Returns "" before anything was added, but null for a missing key once the map exists.
     */
    public String get(String key) {
        if (entries != null) {
            return entries.get(key);
        }
        return "";
    }

    /**
     * Null before the first put or putAll; otherwise the live map.
     */
    public Map<String, String> getEntries() {
        return entries;
    }

    public void remove(String key) {
        if (entries != null) {
            entries.remove(key);
        }
    }

    public void putAll(Map<String, String> kvs) {
        if (entries == null) {
            entries = new HashMap<>();
        }
        entries.putAll(kvs);
    }

    public void clear() {
        if (entries != null) {
            entries.clear();
        }
    }
}
