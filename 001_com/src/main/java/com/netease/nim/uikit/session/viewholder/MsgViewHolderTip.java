package com.netease.nim.uikit.session.viewholder;

import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

/**
 * A tip message: its text in the middle of the list.
 */
public class MsgViewHolderTip extends MsgViewHolderBase {
    /**
     * Protected so subclasses such as MsgViewHolderOpenRedPacket can set their own text and
     * visibility.
     */
    protected TextView notificationTextView;

    public MsgViewHolderTip(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_notification;
    }

    @Override
    protected void inflateContentView() {
        notificationTextView = findViewById(R.id.message_item_notification_label);
    }

    @Override
    protected void bindContentView() {
        // Shows the message content as it is. Subclasses override this to build their own text.
        notificationTextView.setText(message.getContent());
    }

    @Override
    protected boolean isMiddleItem() {
        // Subclasses inherit this, so every tip-like holder sits in the middle.
        return true;
    }
}
