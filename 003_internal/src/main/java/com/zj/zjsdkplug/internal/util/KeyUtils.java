package com.zj.zjsdkplug.internal.util;

/**
 * Where the plug-in hides the remote configuration from a reader: the downloaded config comes in three
 * encrypted parts, and its top-level key names are stored in encoded form. Nothing here decodes them,
 * and no plain name stands in their place, so a downloaded config is never parsed: decryptConfig
 * fails and ConfigManager falls back to the configuration it has cached locally.
 */
public class KeyUtils {

    public static String decryptConfig(String data, String key, String iv) {
        throw new UnsupportedOperationException("the remote config's encryption is not decoded");
    }

    /** The encoded name of the platform list; not available (null). */
    public static String platformKey() {
        return null;
    }

    /** The encoded name of the slot list; not available (null). */
    public static String adConfigKey() {
        return null;
    }

    /** The encoded name of the extra config; not available (null). */
    public static String extraConfigKey() {
        return null;
    }

    /** The encoded name of the extra config's list; not available (null). */
    public static String extraListKey() {
        return null;
    }

    /** Would turn an encoded key name into the plain one; nothing is decoded, the argument comes back. */
    public static String resolveKey(String encoded) {
        return encoded;
    }

    /** As resolveKey. */
    public static String restoreKey(String encoded) {
        return encoded;
    }
}
