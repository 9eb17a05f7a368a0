package com.netease.nim.uikit.session.viewholder;

import android.view.View;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.UserCache;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.session.extension.RedPacketOpenedAttachment;

/**
 * The notice that a red packet was opened (RedPacketOpenedAttachment): its text, told from the viewer's side, in
 * the middle of the list; like the other opened notices, shown only to the packet's sender and opener.
 */
public class MsgViewHolderOpenRedPacket extends MsgViewHolderBase {
    private TextView notificationTextView;

    public MsgViewHolderOpenRedPacket(BaseMultiItemFetchLoadAdapter adapter) {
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
        RedPacketOpenedAttachment attachment = (RedPacketOpenedAttachment) message.getAttachment();
        notificationTextView.setVisibility(attachment.belongTo(UserCache.getAccount()) ? View.VISIBLE : View.GONE);
        notificationTextView.setText(attachment.getDesc(message.getSessionType(), message.getSessionId()));
    }

    @Override
    protected boolean isMiddleItem() {
        return true;
    }
}
