/*
 * Input filter that shows an EditText's text as a phone number grouped 3, 4, 4 with single spaces.
 * Each edit is applied to a copy of the text and spaces are removed. The regrouped string is
 * written back through a posted setText with the cursor kept next to the edit. Every branch
 * returns null, so the raw change is accepted and no character is checked.
 */
package com.fenretix.sdk.wepay.widget;

import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.EditText;

import java.util.concurrent.atomic.AtomicBoolean;

public class FormatNumberByPhoneNumber implements InputFilter {

    private static final String WHITE_SPACE = " ";

    private final EditText mEditText;
    private String mOldValue;
    private final AtomicBoolean atomicFlag = new AtomicBoolean(true);

    public FormatNumberByPhoneNumber(EditText editText) {
        mEditText = editText;
    }

    /**
     * Returns 1 if a space sits just before index start + end of the formatted text, moving the
     * cursor past it; an out-of-range index is caught and gives 0.
     */
    private int getInsertInsertCursor(String value, int start, int end) {
        if (end + start > 0) {
            try {
                final String c = value.substring(end + start - 1, end + start);
                if (WHITE_SPACE.equals(c)) {
                    return 1;
                }
            } catch (final Exception e) {
                e.printStackTrace();
                return 0;
            }
        }

        return 0;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if (mEditText == null)
            return null;
        if (TextUtils.isEmpty(source) && TextUtils.isEmpty(dest)) {
            mOldValue = null;
            return null;
        }

        //获取删除和插入之后的字符序列
        SpannableStringBuilder builder = new SpannableStringBuilder(dest);
        if (dstart == dend) {
            builder.insert(dstart, source, start, end);
        } else {
            builder.replace(dstart, dend, source, start, end);
        }

        // The posted setText passes back through this filter; matching mOldValue, it returns here
        // untouched.
        if (!TextUtils.isEmpty(mOldValue) && mOldValue.equals(builder.toString())) {
            return null;
        }

        //移除已经存在的空格
        String value = builder.toString().replaceAll("[ ]", "");

        char[] playload = value.toCharArray();

        StringBuilder stringBuilder = new StringBuilder();

        // A space precedes index 3, then each index above 4 that leaves remainder 3 when divided
        // by 4, i.e. 7, 11, 15. E.g. "12345678901" becomes "123 4567 8901", and a twelfth
        // character starts a new group: "123 4567 8901 2".
        for (int i = 0; i < playload.length; i++) {
            if (i > 0 && i < 4 && i % 3 == 0) {
                //前3个字符之后插入一个空格
                stringBuilder.append(WHITE_SPACE);
            }

            if (i > 4 && i % 4 == 3){
                stringBuilder.append(WHITE_SPACE);
            }

            stringBuilder.append(playload[i]);
        }

        // While atomicFlag is false a rewrite is pending, and further edits are accepted without
        // posting another.
        if (!stringBuilder.toString().equals(mOldValue) && atomicFlag.get()) {
            atomicFlag.set(false);
            mOldValue = stringBuilder.toString();
            String finalValue = mOldValue;
            mEditText.post(() -> {
                mEditText.setText(finalValue);
                // An insertion places the cursor at dstart + end, plus one past a space, capped at
                // the length; a deletion or replacement places it at dstart.
                mEditText.setSelection(Math.min(finalValue.length(), dstart == dend ? (dstart + end + getInsertInsertCursor(finalValue, dstart, end)) : dstart));
                atomicFlag.set(true);
            });
        }

        return null;
    }
}
