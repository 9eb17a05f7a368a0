/*
 * Subclasses SpannableStringBuilder so that append returns this type for chaining, and adds an
 * append that spans exactly the appended text. Both appends ignore null text and return this
 * unchanged.
 */
package com.velsanor.talk.widget;

import android.text.SpannableStringBuilder;

/**
 * 方便链式调用 SpannableStringBuilder，设置 Span 操作
 */
public class SpannableBuilder extends SpannableStringBuilder {

    public SpannableBuilder() {
        super("");
    }

    public SpannableBuilder(CharSequence text) {
        super(text, 0, text.length());
    }

    public SpannableBuilder(CharSequence text, int start, int end) {
        super(text, start, end);
    }

    @Override
    public SpannableBuilder append(CharSequence text) {
        if (text == null) {
            return this;
        }
        int start = length();
        return (SpannableBuilder) replace(start, start, text, 0, text.length());
    }

    @Override
    public SpannableBuilder append(CharSequence text, Object what, int flags) {
        if (text == null) {
            return this;
        }
        // Example: on "ab", appending "cd" records start 2 and then spans the range 2 to 4 with
        // the given flags.
        int start = length();
        append(text);
        setSpan(what, start, length(), flags);
        return this;
    }
}
