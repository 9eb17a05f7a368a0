package com.netease.nim.uikit.common.util.string;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.util.UUID;

public class StringUtil {

    public static boolean isEmpty(String s) {
        // Null, "" and whitespace-only text such as "  " all count as empty.
        return TextUtils.isEmpty(s) || s.trim().length() == 0;
    }

    /** A UUID without dashes. */
    public static String get32UUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static String makeMd5(String s) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            return HexDump.toHex(md.digest(s.getBytes("UTF-8")));
        } catch (Exception e) {
            // Any failure, including a null s, gives null.
            return null;
        }
    }

    /** Length counting a CJK character as two. */
    public static int counterChars(String s) {
        if (s == null) {
            return 0;
        }
        int n = 0;
        for (int i = 0; i < s.length(); i++) {
            // Any char above 0xff counts two, not only CJK: "a中" gives 3, and an emoji's two
            // surrogate chars give 4.
            n += s.charAt(i) > 0xff ? 2 : 1;
        }
        return n;
    }
}
