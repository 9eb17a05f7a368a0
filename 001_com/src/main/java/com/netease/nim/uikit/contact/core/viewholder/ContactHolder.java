package com.netease.nim.uikit.contact.core.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.contact.core.item.ContactItem;
import com.netease.nim.uikit.contact.core.model.ContactDataAdapter;
import com.velsanor.talk.ui.team.bean.MultiForwardSessionBean;

import java.util.ArrayList;

/**
 * A friend (type 1) or team row: avatar and name.
 */
public class ContactHolder extends AbsContactViewHolder<ContactItem> {
    private HeadImageView head;
    private TextView name;

    @Override
    public View inflate(LayoutInflater inflater) {
        // With a null parent, the layout_ parameters of the layout root are not applied.
        View view = inflater.inflate(R.layout.nim_contacts_item, null);
        head = view.findViewById(R.id.contacts_item_head);
        name = view.findViewById(R.id.contacts_item_name);
        return view;
    }

    @Override
    public void refresh(ContactDataAdapter contactAdapter, int position, ContactItem item, boolean isScrolling,
                        ArrayList<MultiForwardSessionBean> selectFriendList) {
        // Type 1 is ContactDataProvider.FRIEND. Every other type, tribes included, is looked up as
        // a team by its id.
        if (item.getContact().getContactType() == 1) {
            head.loadBuddyAvatar(item.getContact().getContactId());
        } else {
            head.loadTeamIconByTeam(TeamDataCache.getInstance().getTeamById(item.getContact().getContactId()));
        }
        name.setText(item.getContact().getDisplayName());
    }
}
