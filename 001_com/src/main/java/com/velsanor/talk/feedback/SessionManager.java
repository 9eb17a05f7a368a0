/*
 * Holds one process-wide string map behind a lazily created singleton. The ConcurrentHashMap lets
 * threads put and read at once but rejects null keys or values.
 */
package com.velsanor.talk.feedback;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SessionManager {

    private Map<String, String> entries = new ConcurrentHashMap<>();
    private static SessionManager instance;

    /**
     * Gets the shared instance.
     */
    public static synchronized SessionManager getInstance() {
        if (instance == null) {
            synchronized (SessionManager.class) {
                if (instance == null) {
                    instance =  new SessionManager();
                }
            }
        }
        return instance;
    }

    public void putAll(Map<String, String> entries) {
        this.entries.putAll(entries);
    }

    /**
     * Returns the live map, so changes made through it show up in get.
     */
    public Map<String, String> getEntries() {
        return entries;
    }

    /**
     * Returns null when the key is absent.
     */
    public String get(String key) {
        return this.entries.get(key);
    }

    public void clear() {
        this.entries.clear();
    }
}
