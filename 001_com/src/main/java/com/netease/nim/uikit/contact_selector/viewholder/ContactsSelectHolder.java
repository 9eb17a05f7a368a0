package com.netease.nim.uikit.contact_selector.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.contact.core.item.ContactItem;
import com.netease.nim.uikit.contact.core.model.ContactDataAdapter;
import com.netease.nim.uikit.contact.core.viewholder.AbsContactViewHolder;
import com.netease.nim.uikit.contact_selector.adapter.ContactSelectAdapter;
import com.velsanor.talk.ui.team.bean.MultiForwardSessionBean;

import java.util.ArrayList;

/**
 * A row of the contact selector: avatar, name and whether it is chosen.
 */
public class ContactsSelectHolder extends AbsContactViewHolder<ContactItem> {
    private HeadImageView head;
    private TextView name;
    private CheckBox check;

    @Override
    public View inflate(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.nim_contacts_select_item, null);
        head = view.findViewById(R.id.contacts_item_head);
        name = view.findViewById(R.id.contacts_item_name);
        check = view.findViewById(R.id.contacts_item_check);
        return view;
    }

    @Override
    public void refresh(ContactDataAdapter contactAdapter, int position, ContactItem item, boolean isScrolling,
                        ArrayList<MultiForwardSessionBean> selectFriendList) {
        head.loadBuddyAvatar(item.getContact().getContactId());
        name.setText(item.getContact().getDisplayName());
        // Works only inside a ContactSelectAdapter; any other adapter throws ClassCastException
        // here.
        ContactSelectAdapter adapter = (ContactSelectAdapter) contactAdapter;
        // Read from the adapter on each refresh, since a reused view may have shown another
        // position.
        check.setChecked(adapter.isSelected(position));
        // Rows named by the disable filter show a greyed box.
        check.setEnabled(adapter.isEnabled(position));
    }
}
