/*
 * Adds even gaps between the cells of a RecyclerView grid. It splits the spacing across each
 * item's left and right offsets according to its column, and can optionally add spacing around the
 * outer edge of the grid.
 */
package com.velsanor.talk.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * recyview 格子布局item之间间隔
 */

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Must equal the grid's column count and be positive, since it is used as a divisor.
     */
    private int spanCount;
    private int spacing;// 间隔宽度
    private boolean includeEdge;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); // item position
        int column = position % spanCount; // item column

        if (includeEdge) {
            // With spanCount 3 and spacing 30, the columns get left/right offsets of 30/10, 20/20
            // and 10/30. Each gap between columns then adds up to 30, and every cell loses the
            // same 40.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            if (position < spanCount) {
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
        } else {
            // Here the same numbers give 0/20, 10/10 and 20/0, which leaves gaps of 30 between
            // columns and none at the sides. Top spacing applies only from the second row on.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            if (position >= spanCount) {
                outRect.top = spacing;
            }
        }
    }
}
