package com.netease.nim.uikit.common.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A menu dialog: a title and a column of items, each closing the dialog and running its listener.
 */
public class CustomAlertDialog extends Dialog {

    /**
     * A null listener is allowed; its item then only closes the dialog.
     */
    public interface onSeparateItemClickListener {
        void onClick();
    }

    /**
     * texts and listeners are parallel lists: addItem adds to both at the same index, and
     * clearData empties both.
     */
    private final List<CharSequence> texts = new ArrayList<>();
    private final List<onSeparateItemClickListener> listeners = new ArrayList<>();
    private CharSequence title;
    private final LinearLayout column;

    public CustomAlertDialog(Context context) {
        super(context);
        setCanceledOnTouchOutside(true);
        column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setBackgroundColor(Color.WHITE);
        setContentView(column, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * The title is not set on the window; show draws it as a gray first row. A change takes effect
     * at the next show.
     */
    @Override
    public void setTitle(CharSequence title) {
        this.title = title;
    }

    @Override
    public void setTitle(int titleId) {
        setTitle(getContext().getString(titleId));
    }

    public void addItem(CharSequence text, onSeparateItemClickListener listener) {
        texts.add(text);
        listeners.add(listener);
    }

    public void clearData() {
        texts.clear();
        listeners.clear();
    }

    @Override
    public void show() {
        // The rows are rebuilt on every show, so items added or cleared since the last show appear
        // and no row is doubled.
        column.removeAllViews();
        if (title != null) {
            column.addView(row(title, Color.GRAY, null));
        }
        for (int i = 0; i < texts.size(); i++) {
            final onSeparateItemClickListener listener = listeners.get(i);
            column.addView(row(texts.get(i), Color.BLACK, v -> {
                // The dialog closes before the listener runs.
                dismiss();
                if (listener != null) {
                    listener.onClick();
                }
            }));
        }
        super.show();
    }

    /**
     * The title row gets a null listener, so tapping it does nothing.
     */
    private TextView row(CharSequence text, int color, View.OnClickListener onClick) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setTextColor(color);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        // 16 dp of padding on each side, e.g. 32 px at a density of 2.0.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getContext().getResources().getDisplayMetrics());
        tv.setPadding(pad, pad, pad, pad);
        tv.setOnClickListener(onClick);
        return tv;
    }
}
