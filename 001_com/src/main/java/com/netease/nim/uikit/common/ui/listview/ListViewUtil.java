package com.netease.nim.uikit.common.ui.listview;

import android.view.View;
import android.widget.ListView;

public class ListViewUtil {

    /** Scrolls so that the row at position sits y pixels below the top. */
    public static void scrollToPosition(ListView listView, int position, int y) {
        listView.setSelectionFromTop(position, y);
    }

    /** The holder (tag) of the row at the adapter index, when that row is on screen; else null. */
    public static Object getViewHolderByIndex(ListView listView, int index) {
        // Children are counted from the first visible row, headers included, so subtracting the
        // headers turns an adapter index into a child index. With first visible 5, one header and
        // index 7, the child is 3.
        int first = listView.getFirstVisiblePosition() - listView.getHeaderViewsCount();
        int child = index - first;
        if (child < 0 || child >= listView.getChildCount()) {
            return null;
        }
        View view = listView.getChildAt(child);
        // Whatever tag the adapter set on the row.
        return view == null ? null : view.getTag();
    }
}
