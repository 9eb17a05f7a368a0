/*
 * Replaces the system soft keyboard for one EditText with an on-screen KeyboardView that loads a
 * keyboard XML resource. The constructor stops the field from opening the system input method,
 * registers the helper as the view's key listener, and ties the view's visibility to the field's
 * focus and clicks. Key presses arrive through onKey, which edits the field's text at the cursor.
 * showKeyboard and hideKeyboard only toggle the view's visibility, and showKeyboard also dismisses
 * any system keyboard.
 */
package com.fenretix.sdk.wepay.widget;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Build;
import android.os.Vibrator;
import android.text.Editable;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.fenretix.sdk.wepay.R;
import com.fenretix.utils.extentions.AndroidX;

/**
 * @描述 使用自定义键盘视图代替系统软键盘
 */
public class AndroidKeyboardHelper implements KeyboardView.OnKeyboardActionListener {

    private final Vibrator mVibrator;
    private final InputMethodManager mInputMethodManager;
    private KeyboardView mKeyboardView;

    private Keyboard mKeyboard;
    private EditText mEditText;

    public AndroidKeyboardHelper(KeyboardView keyboardView, EditText editText) {
        mVibrator = (Vibrator) keyboardView.getContext().getSystemService(Context.VIBRATOR_SERVICE);
        mInputMethodManager = (InputMethodManager) keyboardView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        // From API 21 the field keeps its input type and only suppresses the system keyboard on
        // focus. Older levels fall back to TYPE_NULL, which stops the system keyboard but also
        // drops the field's input type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            editText.setShowSoftInputOnFocus(false);
        } else {
            editText.setInputType(InputType.TYPE_NULL);
        }
        mKeyboard = new Keyboard(editText.getContext(), R.xml.wbx_keyboard_id_card_number);
        mKeyboardView = keyboardView;
        mEditText = editText;

        mKeyboardView.setOnKeyboardActionListener(this);
        mKeyboardView.setKeyboard(mKeyboard);
        mKeyboardView.setEnabled(true);
        // Key press previews are turned off, so no popup appears above a pressed key.
        mKeyboardView.setPreviewEnabled(false);

        mEditText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                showKeyboard();
            } else {
                hideKeyboard();
            }
        });
        // A click on a field that already has focus fires no focus change, so clicks are handled
        // separately to reopen a keyboard that the cancel key hid.
        mEditText.setOnClickListener(v -> {
            showKeyboard();
        });
    }

    public static AndroidKeyboardHelper attach(KeyboardView keyboardView, EditText editText) {
        return new AndroidKeyboardHelper(keyboardView, editText);
    }

    public void hideKeyboard() {
        // Only the view is hidden; the field keeps its focus, so it takes a click to bring the
        // keyboard back.
        if (mKeyboardView != null && mKeyboardView.getVisibility() != View.GONE) {
            mKeyboardView.setVisibility(View.GONE);
        }
    }

    /**
     * 键盘是否已展示
     *
     * @return true 展示，false 未显示
     */
    public boolean isShowKeyboard() {
        return mKeyboardView != null && mKeyboardView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        Editable editable = mEditText.getText();
        int start = mEditText.getSelectionStart();
        AndroidX.postTouchFeed(mVibrator);
        // The touch feedback call runs for every key before the switch, even for a delete at the
        // start of the text that changes nothing.
        switch (primaryCode) {
            case Keyboard.KEYCODE_DELETE:// 回退键
                if (editable != null && editable.length() > 0) {
                    // Removes only the one character before the selection start. At start 0
                    // nothing is removed, and a selected range is not cleared as a whole.
                    if (start > 0) {
                        editable.delete(start - 1, start);
                    }
                }
                break;
            // -3 matches Keyboard.KEYCODE_CANCEL; it closes the custom keyboard and leaves the
            // text unchanged.
            case -3:
                hideKeyboard();
                break;
            default:
                // Any other code is inserted at the cursor as the single character with that
                // value, e.g. code 48 inserts "0".
                editable.insert(start, Character.toString((char) primaryCode));
                break;
        }
    }

    @Override
    public void onPress(int primaryCode) {

    }

    @Override
    public void onRelease(int primaryCode) {

    }

    @Override
    public void onText(CharSequence text) {

    }

    @Override
    public void swipeDown() {

    }

    @Override
    public void swipeLeft() {

    }

    @Override
    public void swipeRight() {

    }

    @Override
    public void swipeUp() {

    }

    public void showKeyboard() {
        if (mEditText != null && mInputMethodManager != null) {
            // The hide request is posted to the field's queue, so it runs after the current focus
            // or click event has been handled.
            mEditText.post(() -> mInputMethodManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0));
        }
        if (mKeyboardView != null && mKeyboardView.getVisibility() != View.VISIBLE) {
            mKeyboardView.setVisibility(View.VISIBLE);
        }
    }
}
