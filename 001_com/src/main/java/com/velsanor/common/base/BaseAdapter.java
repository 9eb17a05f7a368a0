/*
 * Base list adapter over a caller-supplied list: subclasses build each row in getItemView, while
 * the count, item lookup and ids come from the list and the row position.
 */
package com.velsanor.common.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Description:工程 基类加载本地数据的adapter
 */

public abstract class BaseAdapter<T> extends android.widget.BaseAdapter {
    /**
     * Assigned directly by callers; a null list reports a count of zero.
     */
    public List<T> items;
    protected LayoutInflater inflater;
    protected Context context;

    public BaseAdapter(Context context) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
    }

    public int getCount() {
        return this.items == null ? 0 : this.items.size();
    }

    public Object getItem(int position) {
        return this.items.get(position);
    }

    public long getItemId(int position) {
        // Ids are just positions, so an item's id changes when it moves in the list.
        return (long) position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        return this.getItemView(position, convertView, parent);
    }

    protected abstract View getItemView(int position, View view, ViewGroup viewGroup);

}
