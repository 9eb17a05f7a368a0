package com.netease.nim.uikit.session.viewholder;

import android.view.View;

import com.netease.nim.uikit.UserCache;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.session.extension.RedPacketOpenedAttachment;

/**
 * The notice that a red packet was opened (RedPacketOpenedAttachment): its text, told from the viewer's side, in
 * the middle of the list; like the other opened notices, shown only to the packet's sender and opener.
 */
public class MsgViewHolderOpenRedPacket extends MsgViewHolderTip {

    public MsgViewHolderOpenRedPacket(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected void bindContentView() {
        // The cast relies on the factory mapping RedPacketOpenedAttachment to this holder only.
        RedPacketOpenedAttachment attachment = (RedPacketOpenedAttachment) message.getAttachment();
        // GONE rather than INVISIBLE, so the row takes no room for other accounts. The text is
        // still set either way.
        notificationTextView.setVisibility(attachment.belongTo(UserCache.getAccount()) ? View.VISIBLE : View.GONE);
        notificationTextView.setText(attachment.getDesc(message.getSessionType(), message.getSessionId()));
    }
}
