package com.velsanor.talk.widget;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

/**
 * A ClearEditText in a row of its own, for screens that treat the input box as one block.
 */
public class ClearEditTextLayout extends LinearLayout {
    private final ClearEditText mEditText;

    public ClearEditTextLayout(Context context) {
        this(context, null);
    }

    public ClearEditTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Vertical centring keeps the box in the middle of a taller row.
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mEditText = new ClearEditText(context);
        // With no background the EditText's own underline is gone, and the row supplies the look.
        mEditText.setBackground(null);
        mEditText.setSingleLine(true);
        // Width 0 with weight 1: the box takes the row's whole free width.
        addView(mEditText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public String getText() {
        // Never null: empty text gives "".
        return mEditText.getText() == null ? "" : mEditText.getText().toString();
    }

    public void setmTextHint(String hint) {
        mEditText.setHint(hint);
    }

    public void addTextWatcher(TextWatcher watcher) {
        mEditText.addTextChangedListener(watcher);
    }
}
