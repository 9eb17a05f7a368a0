package com.velsanor.talk.ui.square.filter;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.Toast;


/**
 * Keeps a topic name to at most the given number of characters, telling the user when input is
 * cut off.
 */
public class TopicLengthFilter implements InputFilter {

    private final int maxLength;
    private final Context context;

    public TopicLengthFilter(int maxLength, Context context) {
        this.maxLength = maxLength;
        this.context = context;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Room left is the limit minus the text that stays after the replaced range, e.g. limit
        // 10, text 8, replacing 2 leaves 4.
        int keep = maxLength - (dest.length() - (dend - dstart));
        if (keep >= end - start) {
            // null accepts the input unchanged.
            return null;
        }
        Toast.makeText(context, "话题最多" + maxLength + "个字", Toast.LENGTH_SHORT).show();
        if (keep <= 0) {
            // An empty string rejects the input.
            return "";
        }
        // Keeps only the first part of the input that fits.
        return source.subSequence(start, start + keep);
    }
}
