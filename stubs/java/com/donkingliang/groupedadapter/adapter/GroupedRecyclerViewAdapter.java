// Stand-in for GroupedRecyclerViewAdapter (com.donkingliang.groupedadapter, JitPack only): a RecyclerView adapter
// over groups, each an optional header, its children and an optional footer, laid out one after another.
// Own code, only the members this project calls.
package com.donkingliang.groupedadapter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.donkingliang.groupedadapter.holder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class GroupedRecyclerViewAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private static final int TYPE_HEADER = 0x47520001;
    private static final int TYPE_FOOTER = 0x47520002;
    private static final int TYPE_CHILD = 0x47520003;

    public interface OnChildClickListener {
        void onChildClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition, int childPosition);
    }

    protected Context mContext;
    /** Per group: {header 0/1, children, footer 0/1}. */
    private final List<int[]> groups = new ArrayList<>();
    private OnChildClickListener onChildClickListener;

    public GroupedRecyclerViewAdapter(Context context) {
        this.mContext = context;
    }

    public abstract int getGroupCount();

    public abstract int getChildrenCount(int groupPosition);

    public abstract boolean hasHeader(int groupPosition);

    public abstract boolean hasFooter(int groupPosition);

    public abstract int getHeaderLayout(int viewType);

    public abstract int getFooterLayout(int viewType);

    public abstract int getChildLayout(int viewType);

    public abstract void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition);

    public abstract void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition);

    public abstract void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition);

    public void setOnChildClickListener(OnChildClickListener listener) {
        onChildClickListener = listener;
    }

    /** The groups changed: their shape is read again. */
    public void notifyDataChanged() {
        groups.clear();
        notifyDataSetChanged();
    }

    public void notifyChildChanged(int groupPosition, int childPosition) {
        int position = positionOf(groupPosition, childPosition);
        if (position >= 0) notifyItemChanged(position);
    }

    private List<int[]> shape() {
        if (groups.isEmpty()) {
            for (int g = 0; g < getGroupCount(); g++) {
                groups.add(new int[]{hasHeader(g) ? 1 : 0, getChildrenCount(g), hasFooter(g) ? 1 : 0});
            }
        }
        return groups;
    }

    private int size(int group) {
        int[] shape = shape().get(group);
        return shape[0] + shape[1] + shape[2];
    }

    private int positionOf(int groupPosition, int childPosition) {
        if (groupPosition >= shape().size()) return -1;
        int position = 0;
        for (int g = 0; g < groupPosition; g++) position += size(g);
        return position + shape().get(groupPosition)[0] + childPosition;
    }

    /** {group, child or -1 for the header or -2 for the footer} for an adapter position. */
    private int[] locate(int position) {
        for (int g = 0; g < shape().size(); g++) {
            int n = size(g);
            if (position < n) {
                int[] shape = shape().get(g);
                if (shape[0] == 1 && position == 0) return new int[]{g, -1};
                int child = position - shape[0];
                if (child < shape[1]) return new int[]{g, child};
                return new int[]{g, -2};
            }
            position -= n;
        }
        throw new IndexOutOfBoundsException("position " + position);
    }

    @Override
    public int getItemCount() {
        groups.clear();
        int count = 0;
        for (int g = 0; g < shape().size(); g++) count += size(g);
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int[] at = locate(position);
        return at[1] == -1 ? TYPE_HEADER : at[1] == -2 ? TYPE_FOOTER : TYPE_CHILD;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_HEADER ? getHeaderLayout(viewType)
                : viewType == TYPE_FOOTER ? getFooterLayout(viewType) : getChildLayout(viewType);
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        int[] at = locate(position);
        if (at[1] == -1) {
            onBindHeaderViewHolder(holder, at[0]);
        } else if (at[1] == -2) {
            onBindFooterViewHolder(holder, at[0]);
        } else {
            onBindChildViewHolder(holder, at[0], at[1]);
            holder.itemView.setOnClickListener(v -> {
                if (onChildClickListener == null || holder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                int[] now = locate(holder.getAdapterPosition());
                onChildClickListener.onChildClick(this, holder, now[0], now[1]);
            });
        }
    }
}
