package com.velsanor.talk.utils;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.util.Locale;

/**
 * Text spans for search results.
 */
public class SpanUtils {

    private static final int HIGHLIGHT_COLOR = Color.parseColor("#3F8EFF");

    /** The text with every occurrence of the keyword (ignoring case) coloured. */
    public static CharSequence highlightText(String text, String keyword) {
        if (text == null) {
            return "";
        }
        SpannableString spannable = new SpannableString(text);
        if (TextUtils.isEmpty(keyword)) {
            return spannable;
        }
        // Matching is on lowercased copies, and the indexes found are applied to the original
        // text.
        String lower = text.toLowerCase(Locale.ROOT);
        String key = keyword.toLowerCase(Locale.ROOT);
        int index = lower.indexOf(key);
        while (index >= 0) {
            spannable.setSpan(new ForegroundColorSpan(HIGHLIGHT_COLOR), index, index + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The search restarts after the match, so matches never overlap: "aaa" with "aa"
            // colours only the first two letters.
            index = lower.indexOf(key, index + key.length());
        }
        return spannable;
    }
}
