/*
 * Binds ContactEntity rows into a RecyclerView and keeps two uid sets, selected and disabled, that
 * outlive any particular list contents. Binding derives the section header from the row above,
 * picks the name and avatar, and mirrors both sets on the check box. Clicks report the holder's
 * current position to OnItemClickListener. The listener decides what a tap means, using
 * isSelected, isDisable, selectItem and cancelItem. The data list is the caller's own, which it
 * refills and then notifies.
 */
package com.netease.nim.uikit.contact.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velsanor.talk.R;
import com.velsanor.talk.ui.cxim.contact.entity.ContactEntity;
import com.velsanor.talk.ui.team.activity.UserDataActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The rows of the new IM's contact lists and pickers: a letter header where a section starts, the
 * avatar, the name (the remark first) and, in a picker, a check box. Selection and disabled rows are
 * kept by friend uid, so they survive a search that refills the list.
 */
public class ContactsAdapter extends RecyclerView.Adapter<ContactsAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(int position);

        void onItemLongClick(int position);
    }

    private final Context context;
    /**
     * This is the caller's list itself. Edits the caller makes show up once it notifies the
     * adapter, and positions index straight into it.
     */
    private final List<ContactEntity> data;
    /** A picker of several contacts: rows show a check box. */
    private final boolean multi;
    /** The friend list: rows can be long-pressed. */
    private final boolean longClickable;
    private boolean headCanClick = true;
    /** Rows are phone-book entries (the uid is the phone number, shown under the name). */
    private boolean loadContacts;
    private final Set<String> selected = new HashSet<>();
    private final Set<String> disabled = new HashSet<>();
    private OnItemClickListener listener;

    public ContactsAdapter(Context context, List<ContactEntity> data, boolean multi, boolean longClickable) {
        this.context = context;
        this.data = data;
        this.multi = multi;
        this.longClickable = longClickable;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setHeadCanClick(boolean headCanClick) {
        this.headCanClick = headCanClick;
    }

    public void setLoadContacts(boolean loadContacts) {
        this.loadContacts = loadContacts;
    }

    /**
     * Replaces the whole disabled set; a null or empty list re-enables every row.
     */
    public void setSetDisableFilter(List<String> accounts) {
        disabled.clear();
        if (accounts != null) {
            disabled.addAll(accounts);
        }
    }

    /**
     * Adds to the selection without clearing it, so accounts selected earlier stay selected.
     */
    public void setAlreadySelectedAccounts(List<String> accounts) {
        if (accounts != null) {
            selected.addAll(accounts);
        }
    }

    /** The rows of the list that are selected, in list order. */
    public List<ContactEntity> getSelectedItem() {
        List<ContactEntity> items = new ArrayList<>();
        // Walks data rather than the set, so a selected uid whose row is not in the current list,
        // for example after a search, is left out.
        for (ContactEntity entity : data) {
            if (selected.contains(entity.getFriend_uid())) {
                items.add(entity);
            }
        }
        return items;
    }

    public boolean isSelected(int position) {
        return selected.contains(data.get(position).getFriend_uid());
    }

    public boolean isDisable(int position) {
        return disabled.contains(data.get(position).getFriend_uid());
    }

    /**
     * These only edit the set and redraw one row. They do not check isDisable, so the listener
     * must do that before selecting.
     */
    public void selectItem(int position) {
        selected.add(data.get(position).getFriend_uid());
        notifyItemChanged(position);
    }

    public void cancelItem(int position) {
        selected.remove(data.get(position).getFriend_uid());
        notifyItemChanged(position);
    }

    /**
     * Redraws every row, since the entity's position is not looked up.
     */
    public void cancelItem(ContactEntity entity) {
        selected.remove(entity.getFriend_uid());
        notifyDataSetChanged();
    }

    /** The first row whose section letter starts with this char, or -1. */
    public int getPositionForSection(int section) {
        // section is a char code compared with the upper-cased first letter; for example, 'B' (66)
        // matches letters starting with "b" or "B". The scan runs from the top, so the first match
        // wins.
        for (int i = 0; i < data.size(); i++) {
            String letters = data.get(i).getLetters();
            if (!TextUtils.isEmpty(letters) && Character.toUpperCase(letters.charAt(0)) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.contacts_item_contact, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        ContactEntity item = data.get(position);
        String letters = item.getLetters();
        // A header shows only where letters differ from the row above. data must be sorted by
        // letters for each letter to head a single block.
        boolean sectionStart = position == 0 || !TextUtils.equals(letters, data.get(position - 1).getLetters());
        holder.letter.setVisibility(sectionStart && !TextUtils.isEmpty(letters) ? View.VISIBLE : View.GONE);
        holder.letter.setText(letters);
        holder.name.setText(!TextUtils.isEmpty(item.getAlias()) ? item.getAlias() : item.getDisplay_name());
        holder.phone.setVisibility(loadContacts ? View.VISIBLE : View.GONE);
        holder.phone.setText(item.getFriend_uid());
        if (TextUtils.isEmpty(item.getAvatar())) {
            // The pending Glide load for this recycled view is cleared first, so it cannot replace
            // the placeholder later.
            Glide.with(context).clear(holder.avatar);
            holder.avatar.setImageResource(item.getType() == 1 ? R.drawable.nim_avatar_group : R.drawable.nim_avatar_default);
        } else {
            Glide.with(context).load(item.getAvatar()).into(holder.avatar);
        }
        holder.select.setVisibility(multi ? View.VISIBLE : View.GONE);
        holder.select.setChecked(selected.contains(item.getFriend_uid()));
        // A disabled row only greys its box; a tap on the row still reaches the listener.
        holder.select.setEnabled(!disabled.contains(item.getFriend_uid()));
        // The avatar opens the user page only when head clicks are allowed and the row is a user
        // rather than a phone-book entry.
        holder.avatar.setOnClickListener(!headCanClick || loadContacts ? null
                : v -> UserDataActivity.startAction(context, item.getFriend_uid()));
        // Setting a null click listener leaves the view clickable. Turning clickability off
        // explicitly lets the tap fall through to the row.
        holder.avatar.setClickable(headCanClick && !loadContacts);
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // getAdapterPosition gives the row's place at click time, which can differ from
                // the bound position after inserts or removals. It is NO_POSITION (-1) while an
                // update is pending.
                listener.onItemClick(holder.getAdapterPosition());
            }
        });
        // Returning true consumes the press, so a plain click does not follow a long click.
        holder.itemView.setOnLongClickListener(!longClickable ? null : v -> {
            if (listener != null) {
                listener.onItemLongClick(holder.getAdapterPosition());
            }
            return true;
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView letter;
        final ImageView avatar;
        final TextView name;
        final TextView phone;
        final CheckBox select;

        Holder(View itemView) {
            super(itemView);
            letter = itemView.findViewById(R.id.contacts_letter);
            avatar = itemView.findViewById(R.id.contacts_avatar);
            name = itemView.findViewById(R.id.contacts_name);
            phone = itemView.findViewById(R.id.contacts_phone);
            select = itemView.findViewById(R.id.contacts_select);
            // The box never takes taps itself, so it only mirrors the selected set and the row's
            // listener decides.
            select.setClickable(false);
        }
    }
}
