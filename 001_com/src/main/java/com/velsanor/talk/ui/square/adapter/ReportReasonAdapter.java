/*
 * Binds report reasons to checkboxes that behave as a single choice. The map holds the checked
 * position, and checking any box clears it first, so it has at most one entry. checkedPosition
 * mirrors that entry and is -1 when nothing is checked. The listener is told about changes, and a
 * full redraw after a user click re-applies the map so that the other boxes show as unchecked.
 */
package com.velsanor.talk.ui.square.adapter;

import android.widget.CheckBox;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velsanor.talk.R;
import com.velsanor.talk.ui.square.bean.ReportEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReportReasonAdapter extends BaseQuickAdapter<ReportEntity, BaseViewHolder> {
    private int checkedPosition;

    /**
     * Keyed by adapter position, so the checked state is restored by position when rows are
     * rebound.
     */
    private Map<Integer, Boolean> map = new HashMap<>();

    private boolean onBind;

    public int getCheckedPosition() {
        return checkedPosition;
    }

    public ReportReasonAdapter(int layoutResId, List<ReportEntity> data) {
        super(layoutResId, data);
        checkedPosition = -1;
    }

    @Override
    protected void convert(BaseViewHolder helper, ReportEntity item) {
        CheckBox cb = helper.getView(R.id.checkbox);
        TextView tvReason = helper.getView(R.id.tv_reason);
        final int position = helper.getAdapterPosition();
        tvReason.setText(item.getReason());
        cb.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                map.clear();
                map.put(position, true);
                checkedPosition = position;
                if (mOnCheckedListener != null) {
                    mOnCheckedListener.onChecked(true);
                }
            } else {
                // On uncheck the listener first gets true and then, if the map is now empty,
                // false, with checkedPosition reset to -1.
                map.remove(position);
                if (mOnCheckedListener != null) {
                    mOnCheckedListener.onChecked(true);
                }
                if (map.size() == 0) {
                    checkedPosition = -1;
                    if (mOnCheckedListener != null) {
                        mOnCheckedListener.onChecked(false);
                    }
                }
            }
            // Only clicks by the user trigger a redraw; the checks that convert makes while
            // restoring state run with onBind set, so they do not notify again during binding.
            if (!onBind) {
                notifyDataSetChanged();
            }
        });

        // suppress notifyDataSetChanged while restoring the checked state during binding
        onBind = true;
        if (map != null && map.containsKey(position)) {
            cb.setChecked(true);
        } else {
            cb.setChecked(false);
        }
        onBind = false;
    }

    public interface OnCheckedListener {
        public void onChecked(boolean checked);
    }

    public void setOnCheckedListener(OnCheckedListener onCheckedListener) {
        this.mOnCheckedListener = onCheckedListener;
    }

    private OnCheckedListener mOnCheckedListener;
}
