/*
 * Fires a load request from the scroll listener when the visible window touches an enabled edge.
 * It then blocks further requests until the owner calls onRefreshComplete. The listener and those
 * callbacks share the refreshing flag, refreshingMode and the two hasMore flags.
 */
package com.netease.nim.uikit.common.ui.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A list that asks for more rows when it is scrolled to its start or end (as its mode allows),
 * until a load reports fewer rows than it asked for.
 */
public class AutoRefreshListView extends ListView {

    public enum Mode {
        START, END, BOTH
    }

    public interface OnRefreshListener {
        void onRefreshFromStart();

        void onRefreshFromEnd();
    }

    private Mode mode = Mode.START;
    private OnRefreshListener refreshListener;
    private boolean refreshing;
    private boolean hasMoreAtEnd = true;
    private boolean hasMoreAtStart = true;
    /**
     * This is the edge the current load is for. In BOTH mode, onRefreshComplete reads it to know
     * which hasMore flag to clear.
     */
    private Mode refreshingMode = Mode.END;

    public AutoRefreshListView(Context context) {
        this(context, null);
    }

    public AutoRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Nothing fires while a load is pending, without a listener, or for an empty list.
                if (refreshing || refreshListener == null || totalItemCount == 0 || visibleItemCount == 0) {
                    return;
                }
                // The end is tested first, so in BOTH mode a list short enough to show every row
                // always loads at its end. For example, first 10, 5 visible and 15 in total gives
                // 10 + 5 >= 15.
                if (mode != Mode.START && hasMoreAtEnd && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    refreshing = true;
                    refreshingMode = Mode.END;
                    refreshListener.onRefreshFromEnd();
                } else if (mode != Mode.END && hasMoreAtStart && firstVisibleItem == 0) {
                    refreshing = true;
                    refreshingMode = Mode.START;
                    refreshListener.onRefreshFromStart();
                }
            }
        });
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    /**
     * Marks a load the owner started itself, so scrolling cannot start a second one on top of it.
     */
    public void onRefreshStart(Mode mode) {
        refreshing = true;
        refreshingMode = mode;
    }

    /** count rows came of the requestCount asked for; fewer means that end has no more. */
    public void onRefreshComplete(int count, int requestCount, boolean needSetSelection) {
        refreshing = false;
        // For example, 20 asked and 12 returned means that edge is exhausted; the shown code never
        // sets a hasMore flag back to true. Outside BOTH mode, the mode alone decides which flag
        // is cleared.
        if (count < requestCount) {
            if ((mode == Mode.BOTH ? refreshingMode : mode) == Mode.START) {
                hasMoreAtStart = false;
            } else {
                hasMoreAtEnd = false;
            }
        }
    }
}
