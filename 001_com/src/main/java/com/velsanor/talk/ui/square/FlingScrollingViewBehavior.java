/*
 * Scrolling-view behavior that accepts every nested scroll and redirects nested flings started by
 * other views into a fling of its own child.
 */
package com.velsanor.talk.ui.square;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

public class FlingScrollingViewBehavior extends AppBarLayout.ScrollingViewBehavior {

    public FlingScrollingViewBehavior() {
    }

    public FlingScrollingViewBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View directTargetChild, @NonNull View target, int nestedScrollAxes, int type) {
        return true;
    }

    @Override
    public boolean onNestedFling(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View target, float velocityX, float velocityY, boolean consumed) {
        // Flings are forwarded only when they come from a different view, and child is cast to
        // RecyclerView, so this behavior must sit on one; returning true reports the fling as
        // handled.
        if (child != target) {
            RecyclerView recyclerView = (RecyclerView) child;
            recyclerView.fling((int) velocityX, (int) velocityY);
        }
        return true;
    }

}
