package com.netease.nim.uikit.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A list adapter whose rows are {@link TViewHolder}s chosen by a {@link TAdapterDelegate}.
 */
public class TAdapter<T> extends BaseAdapter {
    protected final Context context;
    protected final List<T> items;
    protected final TAdapterDelegate delegate;
    private final LayoutInflater inflater;
    private final Map<Class<?>, Integer> viewTypes = new HashMap<>();

    public TAdapter(Context context, List<T> items, TAdapterDelegate delegate) {
        this.context = context;
        this.items = items;
        this.delegate = delegate;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        // Positions past the end give null. position must be non-negative.
        return position < getCount() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        return delegate.enabled(position);
    }

    @Override
    public int getViewTypeCount() {
        // ListView requires at least one view type, so a delegate reporting 0 still yields 1.
        return Math.max(1, delegate.getViewTypeCount());
    }

    @Override
    public int getItemViewType(int position) {
        // Type ids are handed out per holder class in first-seen order: 0, 1, 2 and so on. They
        // must stay below getViewTypeCount, so the delegate must count every class it returns.
        Class<?> clazz = delegate.viewHolderAtPosition(position);
        Integer type = viewTypes.get(clazz);
        if (type == null) {
            type = viewTypes.size();
            viewTypes.put(clazz, type);
        }
        return type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TViewHolder holder;
        // A recycled row is reused only when its holder is exactly the class wanted for this
        // position. Otherwise a new holder is built.
        if (convertView == null || !(convertView.getTag() instanceof TViewHolder)
                || convertView.getTag().getClass() != delegate.viewHolderAtPosition(position)) {
            try {
                // Holder classes need an accessible no-argument constructor. Failure surfaces as
                // an IllegalStateException.
                holder = delegate.viewHolderAtPosition(position).newInstance();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            holder.setContext(context);
            holder.setAdapter(this);
            convertView = holder.getView(inflater, parent);
            convertView.setTag(holder);
        } else {
            holder = (TViewHolder) convertView.getTag();
        }
        // The position is set before refresh so that isFirstItem and isLastItem are correct while
        // binding.
        holder.setPosition(position);
        holder.refresh(getItem(position));
        return convertView;
    }
}
