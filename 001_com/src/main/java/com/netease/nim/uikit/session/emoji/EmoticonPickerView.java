package com.netease.nim.uikit.session.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.netease.nim.uikit.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The emoji panel under an input box: a grid of the emoji MoonUtil draws, then a delete key.
 * show(listener) fills it and tells the listener the key of each emoji tapped ("/DEL" for delete).
 */
public class EmoticonPickerView extends GridView {

    private static final String DELETE_KEY = "/DEL";

    public EmoticonPickerView(Context context) {
        this(context, null);
    }

    public EmoticonPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNumColumns(7);
        setStretchMode(STRETCH_COLUMN_WIDTH);
    }

    public void show(final IEmoticonSelectedListener listener) {
        // Cells follow EMOJIS insertion order, because it is a LinkedHashMap. The delete key is
        // added after them, so it is always the last cell.
        final List<String> keys = new ArrayList<>(MoonUtil.EMOJIS.keySet());
        keys.add(DELETE_KEY);
        // 40 dp, so at density 3 a cell is 120 px high with 24 px padding (cellHeight / 5) on each
        // side.
        final int cellHeight = (int) (40 * getResources().getDisplayMetrics().density);
        setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return keys.size();
            }

            @Override
            public Object getItem(int position) {
                return keys.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Only an ImageView is reused, because every cell this adapter makes is one.
                ImageView cell = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(parent.getContext());
                cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cellHeight));
                cell.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                cell.setPadding(cellHeight / 5, cellHeight / 5, cellHeight / 5, cellHeight / 5);
                String key = keys.get(position);
                // DELETE_KEY is tested first because it is not a key of EMOJIS.
                cell.setImageResource(DELETE_KEY.equals(key) ? R.drawable.nim_message_delete : MoonUtil.EMOJIS.get(key));
                cell.setContentDescription(key);
                return cell;
            }
        });
        setOnItemClickListener((parent, view, position, id) -> {
            if (listener != null) {
                // The position indexes the same keys list the adapter draws, so the tapped cell
                // and the reported key always match.
                listener.onEmojiSelected(keys.get(position));
            }
        });
    }
}
