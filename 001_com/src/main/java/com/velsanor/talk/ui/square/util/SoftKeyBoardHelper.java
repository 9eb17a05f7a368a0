package com.velsanor.talk.ui.square.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells when the soft keyboard of an activity opens or closes, from the change of the visible
 * height of its window (a drop of more than 200 px is the keyboard coming up).
 */
public class SoftKeyBoardHelper {

    /**
     * Changes up to this many px in either direction are not taken as the keyboard.
     */
    private static final int KEYBOARD_MIN_HEIGHT = 200;

    private final View rootView;
    private int rootViewVisibleHeight;
    private OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener;

    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }

    /**
     * Created only through setListener; the layout listener is never removed, so it lives as long
     * as the window's view tree.
     */
    private SoftKeyBoardHelper(Activity activity) {
        rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int visibleHeight = r.height();
                // The first layout only records a baseline and fires nothing, so a keyboard
                // already open then becomes the baseline.
                if (rootViewVisibleHeight == 0) {
                    rootViewVisibleHeight = visibleHeight;
                    return;
                }
                if (rootViewVisibleHeight == visibleHeight) {
                    return;
                }
                // The baseline moves only when an event fires, so small drops add up: baseline
                // 2000, then 1900 does nothing, then 1200 reports show(800).
                if (rootViewVisibleHeight - visibleHeight > KEYBOARD_MIN_HEIGHT) {
                    if (onSoftKeyBoardChangeListener != null) {
                        onSoftKeyBoardChangeListener.keyBoardShow(rootViewVisibleHeight - visibleHeight);
                    }
                    rootViewVisibleHeight = visibleHeight;
                } else if (visibleHeight - rootViewVisibleHeight > KEYBOARD_MIN_HEIGHT) {
                    if (onSoftKeyBoardChangeListener != null) {
                        onSoftKeyBoardChangeListener.keyBoardHide(visibleHeight - rootViewVisibleHeight);
                    }
                    rootViewVisibleHeight = visibleHeight;
                }
            }
        });
    }

    public static void setListener(Activity activity, OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener) {
        SoftKeyBoardHelper helper = new SoftKeyBoardHelper(activity);
        // Set after registration; a layout before this only records heights, since the listener is
        // still null.
        helper.onSoftKeyBoardChangeListener = onSoftKeyBoardChangeListener;
    }
}
