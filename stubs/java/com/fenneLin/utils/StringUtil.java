// Stand-in for the Ym ad SDK string helper (com.fenneLin.utils.StringUtil).
package com.fenneLin.utils;

public class StringUtil {
    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
