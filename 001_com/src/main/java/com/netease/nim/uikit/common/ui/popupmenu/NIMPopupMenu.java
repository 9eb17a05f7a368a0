package com.netease.nim.uikit.common.ui.popupmenu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

/**
 * A drop-down menu under a view; its items are the list given, redrawn by notifyData.
 */
public class NIMPopupMenu {

    public interface MenuItemClickListener {
        void onItemClick(PopupMenuItem item);
    }

    private final Context context;
    /**
     * The list is held as given; changes to it show only after notifyData.
     */
    private final List<PopupMenuItem> items;
    private final MenuItemClickListener listener;
    private final LinearLayout column;
    private final PopupWindow window;

    public NIMPopupMenu(Context context, List<PopupMenuItem> items, MenuItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setBackgroundColor(Color.WHITE);
        // Focusable, so it takes touches and the back key closes it. With a background set and
        // outside touches allowed, a tap outside closes it too.
        window = new PopupWindow(column, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        window.setOutsideTouchable(true);
        notifyData();
    }

    public void notifyData() {
        // All rows are rebuilt, so repeated calls do not double them.
        column.removeAllViews();
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
        for (final PopupMenuItem item : items) {
            TextView tv = new TextView(context);
            tv.setText(item.getTitle());
            tv.setTextColor(Color.BLACK);
            // 24 dp at the sides and 12 dp above and below.
            tv.setPadding(pad * 2, pad, pad * 2, pad);
            tv.setOnClickListener(v -> {
                // The menu closes before the listener runs.
                window.dismiss();
                if (listener != null) {
                    listener.onItemClick(item);
                }
            });
            column.addView(tv);
        }
    }

    public void show(View anchor) {
        window.showAsDropDown(anchor);
    }
}
