package com.velsanor.talk.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Shows a bank card number in groups of four, e.g. "6222 0212 3456 7890 123", keeping the cursor after the
 * same digit it followed.
 */
public class BankTextWatcher implements TextWatcher {
    private final EditText editText;
    private boolean formatting;

    public BankTextWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // s.replace below calls this watcher again; the flag stops that nested call.
        if (formatting) return;
        String text = s.toString();
        int cursor = editText.getSelectionEnd();
        int digitsBeforeCursor = 0;
        // Counts the characters other than spaces before the cursor.
        for (int i = 0; i < Math.min(cursor, text.length()); i++) {
            if (text.charAt(i) != ' ') digitsBeforeCursor++;
        }
        String digits = text.replace(" ", "");
        StringBuilder grouped = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            if (i > 0 && i % 4 == 0) grouped.append(' ');
            grouped.append(digits.charAt(i));
        }
        // Text already grouped ends here, which also stops the formatting loop.
        if (grouped.toString().equals(text)) return;
        // One space per full group before the cursor: 5 digits give 5 + 1 = 6 ("6222 0|"); 4 give
        // 4, before the space.
        int newCursor = digitsBeforeCursor + (digitsBeforeCursor > 0 ? (digitsBeforeCursor - 1) / 4 : 0);
        formatting = true;
        s.replace(0, s.length(), grouped);
        formatting = false;
        editText.setSelection(Math.min(newCursor, s.length()));
    }
}
