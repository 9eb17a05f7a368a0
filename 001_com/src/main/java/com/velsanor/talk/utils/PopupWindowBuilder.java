/*
 * Collects popup settings through chained setters, then inflates the layout and builds a fresh
 * PopupWindow on every showAsDropDown call. build() applies size, focus, background and animation,
 * hands each bound view to the bind listener, and wires the click listeners. It then rewires the
 * dismiss-on-click ids and finally attaches the dismiss listener. The action callback fires only
 * after the window is already on screen.
 */
package com.velsanor.talk.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

/**
 * Builds a PopupWindow from a layout: its views can be set up when it is built (bindViews), given
 * click handlers, and the popup dropped down under an anchor view.
 */
public class PopupWindowBuilder {

    /** Sets up one view of the popup (found by its id) when the popup is built. */
    public interface ItemBindListener<T extends View> {
        void onBind(T bindView, int resId);
    }

    /** A click on a view of the popup; radioGroup is the view when it is a RadioGroup. */
    public interface ItemClickListener {
        void onClick(PopupWindow window, View bindView, RadioGroup radioGroup, int resId);
    }

    /** Runs when the popup is shown. */
    public interface ActionCallback {
        void onAction();
    }

    private Context context;
    private int layoutRes;
    private Drawable background;
    /**
     * -1 means "not set": build() then leaves the window's default animation untouched.
     */
    private int animationStyle = -1;
    private boolean focusable;
    private boolean outsideTouchable;
    /**
     * -2 is wrap content, so a builder without setSize makes a popup that wraps its layout in both
     * directions.
     */
    private int width = -2;
    private int height = -2;
    /**
     * Applied to every id in bindIds during build(). A second bindViews call replaces both the
     * listener and the id list.
     */
    private ItemBindListener<View> bindListener;
    /**
     * Empty by default, so the bind loop in build() does nothing when bindViews was never called.
     */
    private int[] bindIds = new int[0];
    /**
     * Keyed by view id. A second setOnClick for the same id replaces the earlier listener.
     */
    private final SparseArray<ItemClickListener> clickListeners = new SparseArray<>();
    /**
     * Only the keys matter; the stored value is always true.
     */
    private final SparseArray<Boolean> dismissIds = new SparseArray<>();
    private ActionCallback actionCallback;
    private PopupWindow.OnDismissListener dismissListener;

    public static PopupWindowBuilder create() {
        return new PopupWindowBuilder();
    }

    public PopupWindowBuilder with(Context context) {
        this.context = context;
        return this;
    }

    public PopupWindowBuilder setContentView(int layoutRes) {
        this.layoutRes = layoutRes;
        return this;
    }

    public PopupWindowBuilder setBackgroundDrawable(Drawable background) {
        this.background = background;
        return this;
    }

    public PopupWindowBuilder setAnimationStyle(int animationStyle) {
        this.animationStyle = animationStyle;
        return this;
    }

    public PopupWindowBuilder setFocusable(boolean focusable) {
        this.focusable = focusable;
        return this;
    }

    public PopupWindowBuilder setOutsideTouchable(boolean outsideTouchable) {
        this.outsideTouchable = outsideTouchable;
        return this;
    }

    /** Width and height, as layout params (-1 match parent, -2 wrap content) or pixels. */
    public PopupWindowBuilder setSize(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    /**
     * The varargs array is stored as given and read at build time, not now.
     */
    public PopupWindowBuilder bindViews(ItemBindListener<View> listener, int... ids) {
        this.bindListener = listener;
        this.bindIds = ids;
        return this;
    }

    public PopupWindowBuilder setOnClick(int id, ItemClickListener listener) {
        clickListeners.put(id, listener);
        return this;
    }

    /** A click on this view closes the popup. */
    public PopupWindowBuilder setDismissOnClick(int id) {
        dismissIds.put(id, true);
        return this;
    }

    public PopupWindowBuilder setActionCallback(ActionCallback callback) {
        this.actionCallback = callback;
        return this;
    }

    public PopupWindowBuilder setOnDismissListener(PopupWindow.OnDismissListener listener) {
        this.dismissListener = listener;
        return this;
    }

    private PopupWindow build() {
        // Inflated with a null parent, so the root's XML layout params are not applied. The
        // window's size comes only from width and height.
        final View content = LayoutInflater.from(context).inflate(layoutRes, null);
        // focusable is given to the constructor, so it holds from the first show.
        final PopupWindow window = new PopupWindow(content, width, height, focusable);
        if (background != null) {
            window.setBackgroundDrawable(background);
        }
        if (animationStyle != -1) {
            window.setAnimationStyle(animationStyle);
        }
        window.setOutsideTouchable(outsideTouchable);
        if (bindListener != null) {
            for (int id : bindIds) {
                // findViewById returns null for an id missing from the layout, and that null is
                // passed to onBind unchanged, so the bind listener must accept it.
                bindListener.onBind(content.findViewById(id), id);
            }
        }
        for (int i = 0; i < clickListeners.size(); i++) {
            final int id = clickListeners.keyAt(i);
            final ItemClickListener listener = clickListeners.valueAt(i);
            View view = content.findViewById(id);
            // Ids that are not found in the layout are skipped without error.
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onClick(window, v, v instanceof RadioGroup ? (RadioGroup) v : null, id);
                    }
                });
            }
        }
        // This loop runs after the click loop, so for an id with both setOnClick and
        // setDismissOnClick its handler replaces the one set above. The click listener runs first,
        // then the window closes. An id only in dismissIds just closes the popup.
        for (int i = 0; i < dismissIds.size(); i++) {
            final int id = dismissIds.keyAt(i);
            // Null when this id had no setOnClick; the click then only dismisses.
            final ItemClickListener listener = clickListeners.get(id);
            View view = content.findViewById(id);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onClick(window, v, v instanceof RadioGroup ? (RadioGroup) v : null, id);
                        }
                        window.dismiss();
                    }
                });
            }
        }
        if (dismissListener != null) {
            window.setOnDismissListener(dismissListener);
        }
        return window;
    }

    /** Shows the popup under the anchor, moved by the offsets (pixels). */
    public PopupWindow showAsDropDown(View anchor, int xoff, int yoff) {
        // Each call inflates and builds a new window. Calling it twice gives two separate popups
        // with separately bound views.
        PopupWindow window = build();
        window.showAsDropDown(anchor, xoff, yoff);
        // Runs after showAsDropDown has returned, so the callback sees the window already showing.
        if (actionCallback != null) {
            actionCallback.onAction();
        }
        return window;
    }

    /** Shows the popup under the anchor. */
    public PopupWindow showAsDropDown(View anchor) {
        return showAsDropDown(anchor, 0, 0);
    }
}
