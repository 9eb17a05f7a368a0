/*
 * Input filter that limits an EditText to an identification number of up to 18 characters, digits
 * with an optional final X or x. The number is shown in groups of 6, 8 and 4 separated by spaces.
 * Each edit is applied to a copy of the text, stripped of spaces and checked. A passing value is
 * regrouped and written back by a posted setText, with the cursor placed after the edit.
 */
package com.fenretix.sdk.wepay.widget;

import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.EditText;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;

/**
 * 身份证格式化
 */
public class FormatNumberByIdentificationNumber implements InputFilter {

    private static final String WHITE_SPACE = " ";

    private final EditText mEditText;
    private String mOldValue;
    private final AtomicBoolean atomicFlag = new AtomicBoolean(true);

    public FormatNumberByIdentificationNumber(EditText editText) {
        mEditText = editText;
    }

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

        // The posted setText passes through here again and is accepted because it equals
        // mOldValue.
        if (!TextUtils.isEmpty(mOldValue) && mOldValue.equals(builder.toString())) {
            return null;
        }

        //移除已经存在的空格
        String value = builder.toString().replaceAll("[ ]", "");

        // The length cap applies only to insertions, so deletions pass even from longer text; the
        // empty string returned discards the inserted characters.
        if (value.length() > 18 && !TextUtils.isEmpty(source)){
            return "";
        }

        // X is allowed only as the last character, e.g. "12345X" passes but "12X45" is refused.
        if (!Pattern.matches("[0-9]*[Xx]?",value)){
            return "";
        }

        char[] playload = value.toCharArray();

        StringBuilder stringBuilder = new StringBuilder();

        // Spaces go before index 6 and index 14 only: 6 is the sole multiple of 6 from 1 to 6, and
        // 14 the sole multiple of 7 above 7 within 18 characters. E.g. "123456789012345678"
        // becomes "123456 78901234 5678".
        for (int i = 0; i < playload.length; i++) {
            if (i > 0 && i < 7 && i % 6 == 0) {
                //前6个字符之后插入一个空格
                stringBuilder.append(WHITE_SPACE);
            }

            if (i > 7 && i % 7 == 0){
                stringBuilder.append(WHITE_SPACE);
            }

            stringBuilder.append(playload[i]);
        }

        // atomicFlag blocks a second rewrite until the posted one has run.
        if (!stringBuilder.toString().equals(mOldValue) && atomicFlag.get()) {
            atomicFlag.set(false);
            mOldValue = stringBuilder.toString();
            String finalValue = mOldValue;
            mEditText.post(() -> {
                mEditText.setText(finalValue);
                // The cursor goes to dstart + end, plus one if a space sits just before it, capped
                // at the length; after a deletion or replacement it goes to dstart.
                mEditText.setSelection(Math.min(finalValue.length(), dstart == dend ? (dstart + end + getInsertInsertCursor(finalValue, dstart, end)) : dstart));
                atomicFlag.set(true);
            });
        }

        return null;
    }
}
