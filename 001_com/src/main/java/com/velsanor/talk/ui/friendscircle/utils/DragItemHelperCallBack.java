/*
 * Supplies the rules for an ItemTouchHelper over a BaseQuickAdapter of photos. The photo helper
 * maps an adapter position to a movable photo, or null. getMovementFlags and onMove consult it, so
 * only real photos move and only onto other photos. onMove then reorders the adapter's data list
 * in place and reports the move to the adapter.
 */
package com.velsanor.talk.ui.friendscircle.utils;

import android.text.TextUtils;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velsanor.talk.ui.friendscircle.entity.PhotoEntity;

import java.util.Collections;
import java.util.List;

/**
 * Reorders the photos of a new moment by dragging (the drag is started by the screen on a long
 * press). The header and the "add photo" slot (the entity without a path) do not move, and nothing
 * is dropped on them.
 */
public class DragItemHelperCallBack extends ItemTouchHelper.Callback {

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Rows without a photo get no flags, so the helper never lifts them.
        if (photo(recyclerView, viewHolder.getAdapterPosition()) == null) {
            return makeMovementFlags(0, 0);
        }
        // All four directions are allowed so a photo can move across a grid; swipe flags stay 0.
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        int from = viewHolder.getAdapterPosition();
        int to = target.getAdapterPosition();
        // A drop onto the header or the add slot is refused, so those stay where they are.
        if (photo(recyclerView, from) == null || photo(recyclerView, to) == null) {
            return false;
        }
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) recyclerView.getAdapter();
        // Adapter positions include the header rows, so they are shifted by the header count to
        // get data indices.
        int header = adapter.getHeaderLayoutCount();
        List<?> data = adapter.getData();
        if (from < to) {
            // Rotating the sub-range moves one photo and shifts the ones between it and the target
            // by one step. For example, with data [A,B,C,D], one header row, from 1 and to 3: the
            // range [A,B,C] rotated by -1 becomes [B,C,A].
            Collections.rotate(data.subList(from - header, to - header + 1), -1);
        } else {
            Collections.rotate(data.subList(to - header, from - header + 1), 1);
        }
        // The adapter is told about the same single move, so the rows it shows match the reordered
        // data.
        adapter.notifyItemMoved(from, to);
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // Drag starts only when the screen calls startDrag on the helper.
        return false;
    }

    /** The photo at the adapter position, or null for the header, the add slot or anything else. */
    private static PhotoEntity photo(RecyclerView recyclerView, int position) {
        // With any other adapter, every position counts as not a photo, so nothing can be dragged.
        if (!(recyclerView.getAdapter() instanceof BaseQuickAdapter)) {
            return null;
        }
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) recyclerView.getAdapter();
        int index = position - adapter.getHeaderLayoutCount();
        if (index < 0 || index >= adapter.getData().size()) {
            return null;
        }
        Object item = adapter.getData().get(index);
        // An entity with an empty path is the add slot and counts as not a photo.
        return item instanceof PhotoEntity && !TextUtils.isEmpty(((PhotoEntity) item).getPath()) ? (PhotoEntity) item : null;
    }
}
