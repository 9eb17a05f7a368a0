package com.velsanor.talk.helper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The chat keys fetched in this run (AccountApi.getChatPublicKey), each under the current account
 * joined with the session id. The saved copy lives in SpUtils' "rsa_encrypt_key_map".
 */
public class SecretKeyHelper {

    private static final SecretKeyHelper instance = new SecretKeyHelper();

    /**
     * ConcurrentHashMap rejects null keys and values, hence the null checks in every method. It
     * also lets threads put and read keys at the same time.
     */
    private final Map<String, String> keys = new ConcurrentHashMap<>();

    public static SecretKeyHelper getInstance() {
        return instance;
    }

    /** The key held for the session, null when none is held. */
    public String getKey(String sessionKey) {
        return sessionKey == null ? null : keys.get(sessionKey);
    }

    public void putKey(String sessionKey, String key) {
        if (sessionKey != null && key != null) {
            keys.put(sessionKey, key);
        }
    }

    /** A copy of every key held, to be saved. */
    public Map<String, String> getKeys() {
        // Copied, so the caller can save a stable snapshot while keys keep changing.
        return new HashMap<>(keys);
    }

    public void clearSecretKey(String sessionKey) {
        if (sessionKey != null) {
            keys.remove(sessionKey);
        }
    }
}
