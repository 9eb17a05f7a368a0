/*
 * Binds a contact list for choosing group members to remove, with a check mark on each row and a
 * letter header above the first row of each initial. Selection is kept as a set of friend uids.
 * selectItem and cancelItem change it and redraw the whole list, and isSelected reads it during
 * binding. Section helpers map a row to the first char of its letters and back, letting convert
 * decide where headers go.
 */
package com.velsanor.talk.ui.cxim.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velsanor.common.baseapp.BaseApplication;
import com.velsanor.talk.R;
import com.velsanor.talk.ui.cxim.contact.entity.ContactEntity;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;

import java.util.HashSet;

public class TeamRemoveMemberAdapter extends BaseQuickAdapter<ContactEntity, BaseViewHolder> {

    /**
     * Keyed by friend uid rather than by position, so a selection follows the contact if rows are
     * reordered; one uid counts once however often it is added.
     */
    private HashSet<String> selects;

    public TeamRemoveMemberAdapter() {
        super(R.layout.item_remove_member);
        selects = new HashSet<>();
    }

    /**
     * Removing a uid that is not selected changes nothing, but the full refresh still runs.
     */
    public final void cancelItem(int position) {
        ContactEntity item = getData().get(position);
        if (item != null) {
            selects.remove(item.getFriend_uid());
        }
        notifyDataSetChanged();
    }

    /**
     * Scans linearly for the first row whose upper-cased first letter equals the section code,
     * comparing char against int, and returns -1 when none matches. For example, section 66
     * matches the first row whose letters start with B or b.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getItemCount(); i++) {
            String nameStr = mData.get(i).getLetters().toUpperCase();
            char first = nameStr.charAt(0);
            if (first == section) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the first char of the row's letters as its numeric code, without changing case; for
     * example, 'A' gives 65.
     */
    public int getSectionForPosition(int position) {
        return mData.get(position).getLetters().charAt(0);
    }

    public final boolean isSelected(int position) {
        ContactEntity item = getData().get(position);
        if (item != null) {
            return selects.contains(item.getFriend_uid());
        }
        return false;
    }

    /**
     * Adding a uid that is already present leaves the set unchanged, after which the whole list is
     * redrawn.
     */
    public final void selectItem(int position) {
        ContactEntity item = getData().get(position);
        if (item != null) {
            selects.add(item.getFriend_uid());
        }
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder holder, ContactEntity contactEntity) {
        ImageView iv_check = holder.getView(R.id.imgSelect);
        HeadImageView iv_head = holder.getView(R.id.img_head);
        TextView tv_nick = holder.getView(R.id.tv_nickname);
        TextView tv_tag = holder.getView(R.id.tag);

        iv_check.setVisibility(View.VISIBLE);
        Glide.with(BaseApplication.getAppContext())
                .load(contactEntity.getAvatar())
                .placeholder(R.drawable.nim_avatar_default)
                .into(iv_head);
        tv_nick.setText(contactEntity.getAlias());
        // Selection is looked up by the holder's current binding position, so the check image
        // reflects the uid of the contact at that index.
        if (isSelected(holder.getBindingAdapterPosition())) {
            iv_check.setBackgroundResource(R.drawable.nim_contact_checkbox_checked_green);
        } else {
            iv_check.setBackgroundResource(R.drawable.nim_contact_checkbox_unchecked);
        }
        // show the letter header only on the first item of its section
        int section = getSectionForPosition(holder.getBindingAdapterPosition());
        // Example: rows with letters A, A, B give sections 65, 65, 66. Positions 0 and 2 equal the
        // first index of their section and show the header, while position 1 hides it.
        if (holder.getBindingAdapterPosition() == getPositionForSection(section)) {
            tv_tag.setVisibility(View.VISIBLE);
            tv_tag.setText(mData.get(holder.getBindingAdapterPosition()).getLetters());
        } else {
            tv_tag.setVisibility(View.GONE);
        }
    }
}
