package com.zj.zjsdkplug.internal.util;

/**
 * Where the plug-in keeps addresses of outside services (news and task walls) in encoded form. They are
 * not decoded: decode() gives null, and a request to a null address fails, so those services stay off.
 */
public class Base64Helper {
    public static String decode(String encoded) {
        return null;
    }
}
