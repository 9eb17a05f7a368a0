package com.netease.nim.uikit.contact.core.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.contact.core.item.MsgItem;
import com.netease.nim.uikit.contact.core.model.ContactDataAdapter;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.velsanor.talk.ui.team.bean.MultiForwardSessionBean;

import java.util.ArrayList;

/**
 * A message search hit: the chat, and the message found or how many were.
 */
public class MsgHolder extends AbsContactViewHolder<MsgItem> {
    private HeadImageView head;
    private TextView name;
    private TextView desc;

    @Override
    public View inflate(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.nim_contacts_item, null);
        head = view.findViewById(R.id.contacts_item_head);
        name = view.findViewById(R.id.contacts_item_name);
        desc = view.findViewById(R.id.contacts_item_desc);
        return view;
    }

    @Override
    public void refresh(ContactDataAdapter contactAdapter, int position, MsgItem item, boolean isScrolling,
                        ArrayList<MultiForwardSessionBean> selectFriendList) {
        // Without a record, or for any session that is not a team, the session's contact id is
        // loaded as a user avatar.
        if (item.getRecord() != null && item.getRecord().getSessionType() == SessionTypeEnum.Team) {
            head.loadTeamIconByTeam(TeamDataCache.getInstance().getTeamById(item.getRecord().getSessionId()));
        } else {
            head.loadBuddyAvatar(item.getContact().getContactId());
        }
        name.setText(item.getContact().getDisplayName());
        // Cleared rather than left alone, because a reused view would otherwise keep the previous
        // row's text.
        if (item.getRecord() == null) {
            desc.setText("");
        } else if (item.getRecord().getCount() > 1) {
            desc.setText(context.getString(R.string.nim_search_message_count, item.getRecord().getCount()));
        } else {
            desc.setText(item.getRecord().getMessage().getContent());
        }
    }
}
