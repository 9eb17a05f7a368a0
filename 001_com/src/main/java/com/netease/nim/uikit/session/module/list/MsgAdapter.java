package com.netease.nim.uikit.session.module.list;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.session.module.Container;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderFactory;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The rows of a chat: each message by the holder of its kind, a time label when five minutes passed
 * since the last one shown, the selection of the multi-select mode and the transfer progress of
 * attachments.
 */
public class MsgAdapter extends BaseMultiItemFetchLoadAdapter<IMMessage> {

    /**
     * Five minutes in milliseconds, 300000.
     */
    private static final long SHOW_TIME_INTERVAL = 5 * 60 * 1000;

    /** What the rows ask of the list: resend a failed message, the menu of a long-pressed one. */
    public interface ViewHolderEventListener {
        void onFailedBtnClick(IMMessage message);

        boolean onViewHolderLongClick(View clickView, IMMessage message);
    }

    private final Container container;
    /**
     * Keyed by uuid, so progress stays with a row when its IMMessage object is replaced. Entries
     * are never removed.
     */
    private final Map<String, Float> progresses = new HashMap<>();
    private final Set<String> timedItems = new HashSet<>();
    private final Set<String> selected = new HashSet<>();
    private ViewHolderEventListener eventListener;
    private boolean mulitSelect;

    public MsgAdapter(RecyclerView recyclerView, List<IMMessage> data, Container container) {
        super(recyclerView, data);
        this.container = container;
    }

    @Override
    protected int getViewType(IMMessage item) {
        return MsgViewHolderFactory.getViewType(item);
    }

    @Override
    protected RowHolder<IMMessage> createRowHolder(int viewType) {
        return MsgViewHolderFactory.create(viewType, this);
    }

    public Container getContainer() {
        return container;
    }

    public ViewHolderEventListener getEventListener() {
        return eventListener;
    }

    public void setEventListener(ViewHolderEventListener eventListener) {
        this.eventListener = eventListener;
    }

    public float getProgress(IMMessage message) {
        Float progress = progresses.get(message.getUuid());
        // A message with no progress reported yet reads as 0.
        return progress == null ? 0 : progress;
    }

    public void putProgress(IMMessage message, float progress) {
        progresses.put(message.getUuid(), progress);
    }

    // ------------------------------------------------------------------ time labels

    public boolean needShowTime(IMMessage message) {
        return timedItems.contains(message.getUuid());
    }

    /** Works out again which messages carry a time label. */
    public void updateShowTimeItems() {
        // The first message always gets a label. After that, a message gets one when it is at
        // least five minutes after the last labelled message, not the previous message. For
        // example, times of 0, 4, 8 and 9 minutes give labels at 0 and 8. This assumes data is in
        // time order.
        timedItems.clear();
        long last = -1;
        for (IMMessage m : data) {
            if (last < 0 || m.getTime() - last >= SHOW_TIME_INTERVAL) {
                timedItems.add(m.getUuid());
                last = m.getTime();
            }
        }
    }

    // ------------------------------------------------------------------ multi-select

    public boolean isMulitSelect() {
        return mulitSelect;
    }

    public void setMulitSelect(boolean mulitSelect) {
        // Leaving multi-select drops the selection; entering it keeps any earlier one.
        this.mulitSelect = mulitSelect;
        if (!mulitSelect) {
            selected.clear();
        }
        notifyDataSetChanged();
    }

    public boolean isSelected(IMMessage message) {
        return selected.contains(message.getUuid());
    }

    public void setSelected(IMMessage message, boolean isSelected) {
        // No notify is needed here, because the checkbox that calls this already shows the new
        // state.
        if (isSelected) {
            selected.add(message.getUuid());
        } else {
            selected.remove(message.getUuid());
        }
    }

    public ArrayList<IMMessage> getSelectedMessages() {
        // Returned in list order, not in the order of selection. Selected uuids that are no longer
        // listed are left out.
        ArrayList<IMMessage> list = new ArrayList<>();
        for (IMMessage m : data) {
            if (selected.contains(m.getUuid())) {
                list.add(m);
            }
        }
        return list;
    }

    public void clearSelected() {
        selected.clear();
        notifyDataSetChanged();
    }

    public int indexOf(IMMessage message) {
        // Matches by isTheSame, not equals. Returns -1 when the message is not listed.
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).isTheSame(message)) {
                return i;
            }
        }
        return -1;
    }
}
