/*
 * Input filter that lets an EditText hold only a card expiry date shaped MM/YY, built up one
 * character at a time. Each edit is applied to a copy of the current text, and only an allowed
 * shape passes. If that shape differs from the last one written, it is set back on the field
 * through a posted setText; other shapes get an empty string back, which drops the inserted
 * characters.
 */
package com.fenretix.sdk.wepay.widget;

import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.EditText;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;

public class FormatDateByCreditCard implements InputFilter {

    private final EditText mEditText;
    private String mOldValue;
    private final AtomicBoolean atomicFlag = new AtomicBoolean(true);

    public FormatDateByCreditCard(EditText editText) {
        mEditText = editText;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if (mEditText == null)
            return null;
        // Empty source and destination mean the field is being emptied, so mOldValue is reset and
        // the next value is treated as new.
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

        // The posted setText runs this filter again; its value equals mOldValue, so it returns
        // here and is accepted unchanged.
        if (!TextUtils.isEmpty(mOldValue) && mOldValue.equals(builder.toString())) {
            return null;
        }

        //移除已经存在的空格
        String value = builder.toString().replaceAll("[ ]", "");

        StringBuilder stringBuilder = new StringBuilder();

        // Allowed shapes: one digit; a month 01 to 12, to which a slash is added; month, slash and
        // one digit; month, slash and two digits. E.g. typing 1 then 2 yields "12/", while 13 is
        // refused.
        if (value.length() == 1 &&  Pattern.matches("[0-9]", value)){
            stringBuilder.append(value);
        } else if (value.length() == 2 && Pattern.matches("0[1-9]|1[0-2]", value)){
            stringBuilder.append(value);
            stringBuilder.append("/");
        } else if (value.length() == 4 && Pattern.matches("(0[1-9]|1[0-2])/[0-9]", value)){
            stringBuilder.append(value);
        } else if (value.length() == 5 && Pattern.matches("(0[1-9]|1[0-2])/[0-9]{2}", value)){
            stringBuilder.append(value);
        } else {
            return "";
        }

        // atomicFlag stays false until the posted setText has run, so edits arriving in between
        // are accepted without posting a second rewrite.
        if (!TextUtils.isEmpty(stringBuilder) && !stringBuilder.toString().equals(mOldValue) && atomicFlag.get()) {
            atomicFlag.set(false);
            mOldValue = stringBuilder.toString();
            String finalValue = mOldValue;
            mEditText.post(() -> {
                mEditText.setText(finalValue);
                mEditText.setSelection(finalValue.length());
                atomicFlag.set(true);
            });
        }

        return null;
    }
}
