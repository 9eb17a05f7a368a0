package com.netease.nim.uikit.common.ui.recyclerview.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

/**
 * A recycler row and the row holder that binds it.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {
    /**
     * The row holder that made this view. The adapter casts it back to bind items of its own type.
     */
    private final BaseMultiItemFetchLoadAdapter.RowHolder<?> rowHolder;

    public BaseViewHolder(View view, BaseMultiItemFetchLoadAdapter.RowHolder<?> rowHolder) {
        super(view);
        this.rowHolder = rowHolder;
    }

    public BaseMultiItemFetchLoadAdapter.RowHolder<?> getRowHolder() {
        return rowHolder;
    }
}
