package com.velsanor.talk.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

/** The app's pull-to-refresh container, as the layouts name it. */
public class MySwipeRefreshLayout extends SwipyRefreshLayout {

    public MySwipeRefreshLayout(Context context) {
        super(context);
    }

    /**
     * The two-argument constructor is the one layout inflation calls; the rest of the behaviour is
     * SwipyRefreshLayout's own.
     */
    public MySwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
