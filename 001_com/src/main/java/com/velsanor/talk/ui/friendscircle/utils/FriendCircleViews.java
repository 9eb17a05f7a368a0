package com.velsanor.talk.ui.friendscircle.utils;

import android.annotation.SuppressLint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Helpers for the views of a moment.
 */
public class FriendCircleViews {

    private FriendCircleViews() {
    }

    /**
     * A tap on the blank part of the list (between or beside its items) goes to the listener, as a
     * tap on the moment around it would; taps on items stay theirs.
     */
    @SuppressLint("ClickableViewAccessibility")
    public static void bind(final RecyclerView recyclerView, final View.OnClickListener listener) {
        final GestureDetector detector = new GestureDetector(recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Only the blank area has no child under it. A tap on an item returns false and
                // leaves the item's own click alone.
                if (recyclerView.findChildViewUnder(e.getX(), e.getY()) == null) {
                    listener.onClick(recyclerView);
                    return true;
                }
                return false;
            }
        });
        // The detector's onDown returns false, so the list still gets the down event and scrolls
        // as usual.
        recyclerView.setOnTouchListener((v, event) -> detector.onTouchEvent(event));
    }
}
