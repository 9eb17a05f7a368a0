package com.netease.nim.uikit.contact.core.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.contact.core.item.LabelItem;
import com.netease.nim.uikit.contact.core.model.ContactDataAdapter;
import com.velsanor.talk.ui.team.bean.MultiForwardSessionBean;

import java.util.ArrayList;

/**
 * The header row of a group.
 */
public class LabelHolder extends AbsContactViewHolder<LabelItem> {
    private TextView name;

    @Override
    public View inflate(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.nim_contacts_abc_item, null);
        name = view.findViewById(R.id.tv_nickname);
        return view;
    }

    @Override
    public void refresh(ContactDataAdapter contactAdapter, int position, LabelItem item, boolean isScrolling,
                        ArrayList<MultiForwardSessionBean> selectFriendList) {
        name.setText(item.getText());
        // A null or empty title hides the header text, as with the selector's single group titled
        // "".
        name.setVisibility(item.getText() == null || item.getText().isEmpty() ? View.GONE : View.VISIBLE);
    }
}
