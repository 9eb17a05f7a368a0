/*
 * String helpers: a case-insensitive count of non-overlapping matches, null-to-empty and blank
 * checks, a query builder that sorts keys and URL-encodes values, and MD5 and SHA-256 hex digests.
 * The query builder and both digests catch Throwable, log it through Logger, and return a string
 * rather than propagate the error.
 */
package com.zj.zjsdkplug.internal.log;

import android.text.TextUtils;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

public class StringUtils {
    public static int countOccurrences(String str, String search) {
        int length = str.length();
        int searchLength = search.length();
        // This check also covers a search longer than the text, which cannot match.
        if (searchLength == 0 || searchLength > length) {
            return 0;
        }
        int fromIndex = 0;
        int count = 0;
        while (true) {
            // Both strings are lowercased on every pass; an empty search returns 0 before the loop.
            int indexOf = str.toLowerCase().indexOf(search.toLowerCase(), fromIndex);
            if (indexOf == -1) {
                return count;
            }
            // Skipping past the whole match keeps counts non-overlapping: "aAa" with "aa" matches
            // at 0, resumes at 2, and returns 1.
            fromIndex = indexOf + searchLength;
            count++;
        }
    }

    public static String nullToEmpty(String str) {
        return str == null ? "" : str;
    }

    /**
     * Builds a "key=value&..." string sorted by key; string values are URL-encoded,
     * blank keys are skipped and empty values become "".
     */
    public static String buildQuery(String tag, Map<String, Object> params) {
        StringBuilder sb = new StringBuilder();
        try {
            // A null params map, or a null key among several entries, throws before anything is
            // appended, so the catch below leaves an empty result.
            ArrayList<Map.Entry<String, Object>> arrayList = new ArrayList<>(params.entrySet());
            Collections.sort(arrayList, new Comparator<Map.Entry<String, Object>>() {
                @Override
                public int compare(Map.Entry<String, Object> entry, Map.Entry<String, Object> entry2) {
                    return entry.getKey().compareTo(entry2.getKey());
                }
            });
            for (Map.Entry<String, Object> entry : arrayList) {
                String key = entry.getKey();
                Object value = entry.getValue();
                if (isNotBlank(key)) {
                    // Example: {b:"x y", a:5, c:null} gives "a=5&b=x%20y&c=". Non-String values
                    // such as 5 are appended through toString without encoding.
                    if (value == null || TextUtils.isEmpty(String.valueOf(value))) {
                        value = "";
                    } else if (value instanceof String) {
                        // URLEncoder writes spaces as "+", which is rewritten to "%20". A literal
                        // "+" is already encoded as "%2B", so the rewrite does not touch it.
                        value = URLEncoder.encode((String) value, "utf-8").replaceAll("\\+", "%20");
                    }
                    sb.append(key).append("=").append(value).append("&");
                }
            }
            if (sb.length() > 0) {
                // Removes only the trailing separator left by the loop.
                sb.deleteCharAt(sb.lastIndexOf("&"));
            }
        } catch (Throwable t) {
            Logger.log(tag, "sb error", t);
        }
        return sb.toString();
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 255 stops a negative byte from sign-extending, so each byte becomes
            // exactly two lowercase hex digits: 32 characters for MD5 and 64 for SHA-256.
            sb.append(String.format("%02x", b & 255));
        }
        return sb.toString();
    }

    public static String md5Hex(String str) {
        String fallback = "";
        try {
            MessageDigest instance = MessageDigest.getInstance("MD5");
            // A null input throws here and, like a missing algorithm, is logged and returns the
            // empty fallback.
            instance.update(str.getBytes(StandardCharsets.UTF_8));
            return toHex(instance.digest());
        } catch (Throwable t) {
            Logger.log("Str", "MD5 error", t);
            return fallback;
        }
    }

    public static String sha256Hex(String str) {
        String fallback = "";
        try {
            MessageDigest instance = MessageDigest.getInstance("SHA-256");
            instance.update(str.getBytes(StandardCharsets.UTF_8));
            return toHex(instance.digest());
        } catch (Throwable t) {
            Logger.log("Str", "SHA-256 error", t);
            return fallback;
        }
    }

    public static boolean isNotBlank(String str) {
        // trim strips spaces and control characters, so a string of only spaces and tabs counts as
        // blank.
        return str != null && str.trim().length() > 0;
    }
}
