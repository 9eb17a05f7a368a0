package com.velsanor.talk.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A gap of the given dp between the items of a horizontal list (none before the first).
 */
public class HorizonalSpacesItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public HorizonalSpacesItemDecoration(int spaceDp, Context context) {
        // dp to px, rounded: 10 dp at density 2.75 gives (int)(27.5 + 0.5) = 28 px.
        this.space = (int) (spaceDp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Only the left edge gets the gap, so the items themselves set any other spacing.
        outRect.left = parent.getChildAdapterPosition(view) == 0 ? 0 : space;
    }
}
