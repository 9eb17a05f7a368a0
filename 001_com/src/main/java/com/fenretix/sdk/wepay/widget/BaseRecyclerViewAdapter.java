/*
 * Base RecyclerView adapter that keeps its item list in a property delegate whose change callback
 * refreshes the whole view. Every mutation builds a new list and replaces the old one through
 * setData on the UI thread. Binding passes each item, one shared click callback and the item's
 * position to the holder's abstract bind method.
 */
package com.fenretix.sdk.wepay.widget;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenretix.sdk.wepay.utlis.PLogUtil;
import com.fenretix.utils.extentions.AndroidX;
import com.fenretix.utils.function.Consumer;
import com.fenretix.utils.property.Delegates;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * @描述 RecylerView的适配器基类，提供了数据数组和item的点击事件机制
 */
public abstract class BaseRecyclerViewAdapter<T, VH extends BaseRecyclerViewAdapter.BaseViewHolder>
        extends RecyclerView.Adapter<VH> {

    private final Delegates<List<T>> mCollectionDelegate = new Delegates<>(Collections.emptyList(), (oldValue, newValue) -> {
        // Every replacement of the list triggers a full notifyDataSetChanged; setData applies
        // replacements on the main thread, so it may be called from any thread.
        notifyDataSetChanged();
    });

    /**
     * Defaults to a no-op, so holders receive a callback even if setItemClickListener is never
     * called.
     */
    private Consumer<T> mItemClickListener = item -> {
        // 空白操作
    };

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        // A failure while binding one row is logged as a warning and swallowed, so that row keeps
        // whatever it showed before and the rest of the list still binds.
        try {
            holder.bind(getData().get(position), mItemClickListener, position);
        } catch (Exception e) {
            PLogUtil.w(String.format(Locale.CHINA, "Failed to bind item, error = %s", e.getMessage()));
        }
    }

    @Override
    public int getItemCount() {
        return getData().size();
    }

    /**
     * 获取完整数据集合. 所有的数据项都来自这个集合.
     */
    public List<T> getData() {
        return mCollectionDelegate.getValue();
    }

    /**
     * 设置完整数据集合.
     */
    public void setData(List<T> data) {
        AndroidX.runOnUiThread(() -> mCollectionDelegate.setValue(data));
    }

    /**
     * 在最后添加一个元素
     */
    public void addItemToLast(T item) {
        AndroidX.runOnUiThread(() -> {
            // A copy is needed because the starting list is Collections.emptyList(), which rejects
            // add. Copying also means the list already given to the adapter is never changed in
            // place.
            List<T> items = new ArrayList<>(getData());
            items.add(item);
            setData(items);
        });
    }

    /**
     * 批量在后面追加多个元素
     */
    public void addItemsToLast(List<T> items) {
        AndroidX.runOnUiThread(() -> {
            List<T> allItems = new ArrayList<>(getData());
            allItems.addAll(items);
            setData(allItems);
        });
    }

    /**
     * 删除末尾对象
     */
    public void removeLastItem() {
        AndroidX.runOnUiThread(() -> {
            // On an empty list nothing is replaced, so no refresh is triggered.
            if (getData().size() > 0) {
                List<T> items = new ArrayList<>(getData());
                items.remove(items.size() - 1);
                setData(items);
            }
        });
    }

    public Consumer<T> getItemClickListener() {
        return mItemClickListener;
    }

    public void setItemClickListener(Consumer<T> itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    public static abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

        private final Context mContext;

        public BaseViewHolder(@NonNull View itemView) {
            super(itemView);

            // The application context is kept instead of the view's own context, so it is not tied
            // to the item view's activity and carries no activity theme.
            mContext = itemView.getContext().getApplicationContext();
        }

        public Context getContext() {
            return mContext;
        }

        public abstract void bind(@NonNull T item, @NonNull Consumer<T> onItemClick, int position);
    }
}
