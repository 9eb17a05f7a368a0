package com.velsanor.talk.widget;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * The long-press menu of a NIM chat message: the same row of actions as the new chat's ActionPopup,
 * under the names the NIM view holders use.
 */
public class LongClickPopupMenu extends ActionPopup {

    public LongClickPopupMenu(Context context, View anchor, boolean showAbove) {
        // The context is cast to Activity; any other kind of context throws ClassCastException
        // here.
        super((Activity) context, anchor, showAbove);
    }

    /**
     * add and addItem do the same thing: each appends one action to the row.
     */
    public void add(int iconResId, String title, Runnable action) {
        addAction(iconResId, title, action);
    }

    public void addItem(int iconResId, String title, Runnable action) {
        addAction(iconResId, title, action);
    }
}
