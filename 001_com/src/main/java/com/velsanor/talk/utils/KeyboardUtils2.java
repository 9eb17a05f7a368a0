/*
 * Shows or hides the on-screen keyboard for an EditText through the system InputMethodManager,
 * fetched from the given context on each call.
 */
package com.velsanor.talk.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtils2 {
    /**
     * 隐藏软键盘
     */
    @SuppressLint("WrongConstant")
    public static void hideKeyboard(EditText editText, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(context.INPUT_METHOD_SERVICE);
        //隐藏软键盘
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);

    }

    @SuppressLint("WrongConstant")
    public static void showKeyboard(EditText editText, Context context) {
        InputMethodManager imm = (InputMethodManager)
                context.getSystemService(context.INPUT_METHOD_SERVICE);
        // First asks to show input for this view, then makes a second request by toggling input
        // with SHOW_FORCED.
        imm.showSoftInput(editText, 2);
        //强制显示键盘
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }
}
