package com.velsanor.talk.utils;

/**
 * Text checks of the app's screens.
 */
public class StringUtils {

    /** True for null and "". */
    public static boolean isEmpty(CharSequence text) {
        // Whitespace counts as text: "  " is not empty.
        return text == null || text.length() == 0;
    }
}
