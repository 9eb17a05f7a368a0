package com.zj.zjsdkplug.internal.util;

/**
 * Small text helpers.
 */
public class TextHelper {

    public static String nullToEmpty(String text) {
        return text == null ? "" : text;
    }
}
