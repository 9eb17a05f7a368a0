package com.netease.nim.uikit.common.adapter;

/**
 * Tells a {@link TAdapter} which holder shows which row.
 */
public interface TAdapterDelegate {
    int getViewTypeCount();

    /**
     * Must return a TViewHolder subclass with an accessible no-argument constructor.
     */
    Class<? extends TViewHolder> viewHolderAtPosition(int position);

    boolean enabled(int position);
}
