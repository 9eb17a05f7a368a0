package com.netease.nim.uikit.contact_selector.adapter;

import android.content.Context;

import com.netease.nim.uikit.contact.core.item.ContactItem;
import com.netease.nim.uikit.contact.core.item.ContactIdFilter;
import com.netease.nim.uikit.contact.core.model.ContactDataAdapter;
import com.netease.nim.uikit.contact.core.model.ContactGroupStrategy;
import com.netease.nim.uikit.contact.core.query.IContactDataProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A contact list whose rows can be chosen; rows the disable filter names stay unchosen.
 */
public class ContactSelectAdapter extends ContactDataAdapter {
    /**
     * LinkedHashSet keeps the order of choosing for the result and holds each account once.
     */
    private final Set<String> selected = new LinkedHashSet<>();
    private ContactIdFilter disableFilter;

    public ContactSelectAdapter(Context context, ContactGroupStrategy groupStrategy, IContactDataProvider... providers) {
        super(context, groupStrategy, providers);
    }

    public void setDisableFilter(ContactIdFilter disableFilter) {
        this.disableFilter = disableFilter;
    }

    public void setAlreadySelectedAccounts(Collection<String> accounts) {
        if (accounts != null) {
            // Pre-selected accounts count as chosen, so their rows show ticked even when they
            // cannot be toggled.
            selected.addAll(accounts);
        }
    }

    private String account(int position) {
        Object item = getItem(position);
        // Only ContactItem rows have an account. Any other row gives null, which keeps it disabled
        // and unchosen.
        return item instanceof ContactItem ? ((ContactItem) item).getContact().getContactId() : null;
    }

    @Override
    public boolean isEnabled(int position) {
        String account = account(position);
        // A disabled account that is already in selected stays there, because toggle never reaches
        // it.
        return super.isEnabled(position) && account != null && (disableFilter == null || !disableFilter.filter(account));
    }

    public boolean isSelected(int position) {
        String account = account(position);
        return account != null && selected.contains(account);
    }

    /** Chooses or unchooses the row; false when it cannot be chosen. */
    public boolean toggle(int position) {
        if (!isEnabled(position)) {
            return false;
        }
        String account = account(position);
        // remove is false when the account was absent, so one call either unchooses or chooses.
        if (!selected.remove(account)) {
            selected.add(account);
        }
        // Redraws every row so the check boxes follow the set.
        notifyDataSetChanged();
        return true;
    }

    public ArrayList<String> getSelectedAccounts(Collection<String> except) {
        ArrayList<String> list = new ArrayList<>(selected);
        if (except != null) {
            // removeAll drops every match, so no excepted account is returned.
            list.removeAll(except);
        }
        return list;
    }
}
