package com.netease.nim.uikit.contact.core.query;

import java.util.Locale;

/**
 * Whether a text holds what is searched for: ignoring case, and for digits also by the keypad
 * letters (2 abc, 3 def, ...).
 */
public class TextSearcher {

    private static final String KEYPAD = "22233344455566677778889999";

    public static boolean contains(boolean t9, String contact, String query) {
        // A null contact or query never matches.
        if (contact == null || query == null) {
            return false;
        }
        String c = contact.toLowerCase(Locale.US);
        if (c.contains(query.toLowerCase(Locale.US))) {
            return true;
        }
        if (!t9) {
            return false;
        }
        StringBuilder digits = new StringBuilder();
        for (char ch : c.toCharArray()) {
            // Letters become keypad digits and other characters stay as they are. For example,
            // "bob 7" becomes "262 7", so the query "262" matches it.
            digits.append(ch >= 'a' && ch <= 'z' ? KEYPAD.charAt(ch - 'a') : ch);
        }
        return digits.toString().contains(query);
    }
}
