/*
 * Binds one row of a selectable contact list: the contact's local name, its contact id in the
 * second text field, and a checkbox icon whose look depends on whether the row is enabled and
 * selected. inflate must run first, because it finds the child views and saves the layout's own
 * background for refresh to restore later. refresh then restyles the reused view for each
 * position.
 */
package com.netease.nim.uikit.contact_selector.viewholder;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsanor.talk.ui.team.bean.MultiForwardSessionBean;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.contact.core.item.ContactItem;
import com.netease.nim.uikit.contact.core.model.ContactDataAdapter;
import com.netease.nim.uikit.contact.core.model.IContact;
import com.netease.nim.uikit.contact.core.viewholder.AbsContactViewHolder;
import com.netease.nim.uikit.contact_selector.adapter.ContactSelectAdapter;

import java.util.ArrayList;

public class AddressContactsSelectHolder extends AbsContactViewHolder<ContactItem> {

    private final boolean multi;
    private TextView nickname;
    private TextView tel;
    private ImageView select;
    private Drawable defaultBackground;

    public AddressContactsSelectHolder() {
        this(true);
    }

    public AddressContactsSelectHolder(boolean multi) {
        this.multi = multi;
    }

    @Override
    public View inflate(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.address_contacts_select_item, null);
        defaultBackground = view.getBackground();
        nickname = view.findViewById(R.id.tv_nickname);
        tel = view.findViewById(R.id.tv_tel);
        select = view.findViewById(R.id.imgSelect);
        return view;
    }

    @Override
    public void refresh(ContactDataAdapter contactAdapter, int position, ContactItem item, boolean isLastItem, ArrayList<MultiForwardSessionBean> multiForwardSessionBeans) {
        // True when the adapter reports the row as not enabled. Such rows get a grey checked icon
        // and a transparent background whatever their selection state, because this branch is
        // tested first.
        boolean isEnable = !contactAdapter.isEnabled(position);
        boolean isSelected = false;
        // Selection is only known from a ContactSelectAdapter; with any other adapter, every
        // enabled row shows unchecked.
        if (contactAdapter instanceof ContactSelectAdapter) {
            isSelected = ((ContactSelectAdapter) contactAdapter).isSelected(position);
        }
        select.setVisibility(View.VISIBLE);
        if (isEnable) {
            select.setBackgroundResource(R.drawable.nim_contact_checkbox_checked_grey);
            getView().setBackgroundColor(context.getResources().getColor(R.color.transparent));
        } else if (isSelected) {
            // Restoring the saved background undoes a transparent one left by an earlier disabled
            // row on this reused view.
            setBackground(getView(), defaultBackground);
            select.setBackgroundResource(R.drawable.nim_contact_checkbox_checked_green);
        } else {
            setBackground(getView(), defaultBackground);
            select.setBackgroundResource(R.drawable.nim_contact_checkbox_unchecked);
        }
        IContact contact = item.getContact();
        nickname.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        nickname.setText(contact.getLocalName());
        tel.setText(contact.getContactId());
    }

    private void setBackground(View view, Drawable background) {
        // View.setBackground needs API 16, so older versions use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(background);
        } else {
            view.setBackgroundDrawable(background);
        }
    }
}
