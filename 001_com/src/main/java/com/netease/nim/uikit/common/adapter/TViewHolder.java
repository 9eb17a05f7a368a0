package com.netease.nim.uikit.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * One row of a {@link TAdapter}: inflates its layout once, then binds each item it is given.
 */
public abstract class TViewHolder {
    protected Context context;
    protected View view;
    protected int position;
    private TAdapter adapter;

    protected abstract int getResId();

    /** Finds the row's views. */
    protected abstract void inflate();

    /** Binds an item to the row. */
    protected abstract void refresh(Object item);

    View getView(LayoutInflater inflater, ViewGroup parent) {
        // view is assigned before inflate() runs, so inflate() can look up its child views in it.
        view = inflater.inflate(getResId(), parent, false);
        inflate();
        return view;
    }

    void setContext(Context context) {
        this.context = context;
    }

    void setAdapter(TAdapter adapter) {
        this.adapter = adapter;
    }

    void setPosition(int position) {
        this.position = position;
    }

    protected TAdapter getAdapter() {
        return adapter;
    }

    protected boolean isFirstItem() {
        return position == 0;
    }

    protected boolean isLastItem() {
        // Without an adapter, no row counts as the last one.
        return adapter != null && position == adapter.getCount() - 1;
    }
}
