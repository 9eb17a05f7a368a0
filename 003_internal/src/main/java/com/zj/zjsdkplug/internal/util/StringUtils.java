/*
 * Holds stateless string helpers: case-insensitive counting, null handling, sorted URL-encoded
 * query building, and MD5 or SHA-256 digests as lowercase hex. buildQueryString and both digest
 * methods catch every Throwable, log it through ZjLogger's debug-only warning and return what they
 * have, so they do not throw to the caller.
 */
package com.zj.zjsdkplug.internal.util;

import android.text.TextUtils;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

/**
 * 字符串工具类
 */
public class StringUtils {
    /**
     * 统计字符串中子字符串出现次数。
     */
    public static int countOccurrences(String source, String target) {
        // Matching ignores case and does not overlap; e.g. "AaAa" with "aa" counts 2, and an empty
        // target counts 0.
        int times = 0;
        // A null source or target throws NullPointerException here, before any counting starts.
        int allLength = source.length();
        int singleLength = target.length();

        if (singleLength == 0 || singleLength > allLength) {
            return 0;
        }

        int index = 0;
        // Both strings are lowercased again on each pass; index then jumps past the whole match,
        // which is why matches never overlap.
        while ((index = source.toLowerCase().indexOf(target.toLowerCase(), index)) != -1) {
            index = index + singleLength;
            times++;
        }

        return times;
    }

    /**
     * 对输入的 String 进行空(null)值处理。
     */
    public static String nullToEmpty(String input) {
        if (null == input) {
            return "";
        } else {
            return input;
        }
    }


    /**
     * Whitespace-only input counts as blank: "  " gives false, while " a " gives true.
     */
    public static boolean isNotBlank(String str) {
        return null != str && str.trim().length() > 0;
    }

    /**
     * 构造URL字符串
     */
    public static String buildQueryString(String logTag, Map<String, Object> params) {
        StringBuilder sb = new StringBuilder();
        try {
            // The entries are sorted by key so the output does not depend on map iteration order;
            // a null key makes compareTo throw, and the catch then returns an empty string.
            ArrayList<Map.Entry<String, Object>> infoIds = new ArrayList<>(params.entrySet());
            Collections.sort(infoIds, new Comparator<Map.Entry<String, Object>>() {
                @Override
                public int compare(Map.Entry<String, Object> o1, Map.Entry<String, Object> o2) {
                    return o1.getKey().compareTo(o2.getKey());
                }
            });
            for (Map.Entry<String, Object> infoId : infoIds) {
                String key = infoId.getKey();
                Object value = infoId.getValue();
                if (isNotBlank(key)) {
                    // Null values and values whose String form is empty become "", so the key
                    // still appears as "key=".
                    if (value == null || TextUtils.isEmpty(String.valueOf(value))) {
                        value = "";
                    }
                    if (value instanceof String) {
                        // Only String values are URL-encoded as UTF-8, with the "+" used for
                        // spaces turned into "%20"; numbers and other objects are appended
                        // unencoded through toString. For {b="x y", a=1} the result is
                        // "a=1&b=x%20y".
                        value = URLEncoder.encode((String) value, "utf-8").replaceAll("\\+", "%20");
                    }
                    sb.append(key).append("=").append(value).append("&");
                }
            }
            //如果sb有数据，删除结尾&
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.lastIndexOf("&"));
            }
        } catch (Throwable e) {
            ZjLogger.logWarnGatedWithStack(logTag, "sb error",e);
        }

        return sb.toString();
    }

    public static String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xFF maps the signed byte to 0..255 so each byte prints as two digits,
            // e.g. -1 gives "ff".
            builder.append(String.format("%02x", b & 0xFF));
        }
        return builder.toString();
    }

    /**
     * 计算 MD5 小写 hex。
     */
    public static String md5(String content) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(content.getBytes(StandardCharsets.UTF_8));
            return toHex(messageDigest.digest());
        } catch (Throwable e) {
            ZjLogger.logWarnGatedWithStack("Str", "MD5 error", e);
            // Also reached for null content, because getBytes throws; on success the MD5 hex is 32
            // characters long.
            return "";
        }
    }

    /**
     * 计算 SHA-256 小写 hex。
     */
    public static String sha256(String content) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            messageDigest.update(content.getBytes(StandardCharsets.UTF_8));
            return toHex(messageDigest.digest());
        } catch (Throwable e) {
            ZjLogger.logWarnGatedWithStack("Str", "SHA-256 error", e);
            // On success the result is 64 hex characters; a failure or null content gives "".
            return "";
        }
    }
}
