package com.velsanor.talk.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A LinearLayout that tells its listeners when the soft keyboard opens or closes, seen as the visible
 * part of the window getting shorter (or taller again) by more than a quarter of the screen.
 */
public class KeyboardAwareLinearLayout extends LinearLayout {
    private final List<KeyboardShownListener> shownListeners = new ArrayList<>();
    private final List<KeyboardHiddenListener> hiddenListeners = new ArrayList<>();
    /**
     * Reused on every measure rather than allocated each time.
     */
    private final Rect visible = new Rect();
    private boolean keyboardOpen;

    public interface KeyboardShownListener {
        void onKeyboardShown();
    }

    public interface KeyboardHiddenListener {
        void onKeyboardHidden();
    }

    public KeyboardAwareLinearLayout(Context context) {
        super(context);
    }

    public KeyboardAwareLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardAwareLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Checked before the children are measured, so listeners that change views do so ahead of
        // this pass.
        updateKeyboardState();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void updateKeyboardState() {
        getWindowVisibleDisplayFrame(visible);
        int screenHeight = getRootView().getHeight();
        // The root has no height before it is laid out; skip rather than judge the keyboard open.
        if (screenHeight == 0) {
            return;
        }
        // Open when more than a quarter of the root's height lies below the visible frame. On a
        // 2000 px root, a visible bottom under 1500 means open.
        boolean open = screenHeight - visible.bottom > screenHeight / 4;
        // Listeners hear only changes, not every measure.
        if (open == keyboardOpen) {
            return;
        }
        keyboardOpen = open;
        if (open) {
            // Iterates over a copy so a listener may add or remove listeners while being told.
            for (KeyboardShownListener listener : new ArrayList<>(shownListeners)) {
                listener.onKeyboardShown();
            }
        } else {
            for (KeyboardHiddenListener listener : new ArrayList<>(hiddenListeners)) {
                listener.onKeyboardHidden();
            }
        }
    }

    public boolean isKeyboardOpen() {
        return keyboardOpen;
    }

    public void addOnKeyboardShownListener(KeyboardShownListener listener) {
        shownListeners.add(listener);
    }

    public void removeOnKeyboardShownListener(KeyboardShownListener listener) {
        shownListeners.remove(listener);
    }

    public void addOnKeyboardHiddenListener(KeyboardHiddenListener listener) {
        hiddenListeners.add(listener);
    }

    public void removeOnKeyboardHiddenListener(KeyboardHiddenListener listener) {
        hiddenListeners.remove(listener);
    }
}
