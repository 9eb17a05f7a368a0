/*
 * Runs a list-based contact chooser configured by a serialized Option. onCreate builds a
 * ContactSelectAdapter over a single group and a query provider chosen by option type. It then
 * registers holders, seeds the disabled and already-selected accounts, and loads. Row taps toggle
 * selection and, in single mode, answer at once. done checks the count against the option and
 * returns the accounts as a string list extra. For team members, the list first shows what the
 * team cache holds and is loaded again when the member fetch answers.
 */
package com.netease.nim.uikit.contact_selector.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.contact.core.item.AbsContactItem;
import com.netease.nim.uikit.contact.core.item.ContactIdFilter;
import com.netease.nim.uikit.contact.core.item.ContactItem;
import com.netease.nim.uikit.contact.core.item.LabelItem;
import com.netease.nim.uikit.contact.core.model.ContactGroupStrategy;
import com.netease.nim.uikit.contact.core.model.IContact;
import com.netease.nim.uikit.contact.core.provider.ContactDataProvider;
import com.netease.nim.uikit.contact.core.query.IContactDataProvider;
import com.netease.nim.uikit.contact.core.query.TextQuery;
import com.netease.nim.uikit.contact.core.query.TextSearcher;
import com.netease.nim.uikit.contact.core.viewholder.LabelHolder;
import com.netease.nim.uikit.contact_selector.adapter.ContactSelectAdapter;
import com.netease.nim.uikit.contact_selector.viewholder.ContactsSelectHolder;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Chooses friends, or members of a team, and answers with their accounts under "RESULT_DATA".
 */
public class ContactSelectActivity extends UI {

    public static final String EXTRA_DATA = "EXTRA_DATA";
    public static final String RESULT_DATA = "RESULT_DATA";

    public enum ContactSelectType {
        BUDDY, TEAM_MEMBER, TEAM
    }

    /**
     * The whole object travels through the intent as Serializable, so every field set on it,
     * including the filters and the team, must itself be serializable.
     */
    public static class Option implements Serializable {
        public ContactSelectType type = ContactSelectType.BUDDY;
        public String teamId;
        public String title = "联系人选择器";
        public boolean multi = true;
        /**
         * The min and max limits apply only to a non-empty answer; allowSelectEmpty alone decides
         * whether an empty one is accepted.
         */
        public int minSelectNum = 1;
        public int maxSelectNum = 2000;
        public boolean allowSelectEmpty = false;
        public ArrayList<String> alreadySelectedAccounts;
        /** Contacts not listed at all. */
        public ContactIdFilter itemFilter;
        /** Contacts listed but not choosable. */
        public ContactIdFilter itemDisableFilter;
        public boolean isAdminOprate = false;
        public String rightBtnText = "";
        /** The team members are invited to, when the selector is opened from its info page. */
        public Team mTeam;
    }

    private Option option;
    private ContactSelectAdapter adapter;

    /**
     * context must be an Activity, or the cast throws ClassCastException.
     */
    public static void startActivityForResult(Context context, Option option, int requestCode) {
        Intent intent = new Intent(context, ContactSelectActivity.class);
        intent.putExtra(EXTRA_DATA, option);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nim_contacts_select);
        option = (Option) getIntent().getSerializableExtra(EXTRA_DATA);
        // Without an option the defaults apply: buddies, multi-select, 1 to 2000 picks, empty
        // answer refused.
        if (option == null) {
            option = new Option();
        }
        setTitle(TextUtils.isEmpty(option.title) ? getString(R.string.nim_contact_select_title) : option.title);
        adapter = new ContactSelectAdapter(this, new ContactGroupStrategy() {
            {
                // belongs always returns GROUP_NULL, so every contact falls into this one group,
                // whose title is empty.
                add(GROUP_NULL, 0, "");
            }

            @Override
            public String belongs(AbsContactItem item) {
                return GROUP_NULL;
            }
        }, provider());
        adapter.addViewHolder(LabelItem.TYPE, LabelHolder.class);
        // Team members are wrapped as FRIEND items, so this holder draws them as well.
        adapter.addViewHolder(ContactDataProvider.FRIEND, ContactsSelectHolder.class);
        adapter.addViewHolder(ContactDataProvider.TEAM, ContactsSelectHolder.class);
        adapter.setDisableFilter(option.itemDisableFilter);
        adapter.setAlreadySelectedAccounts(option.alreadySelectedAccounts);
        ListView list = findViewById(R.id.contact_list_view);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            // When toggle reports no change nothing else happens. In single mode, the first
            // accepted tap answers straight away.
            if (!adapter.toggle(position)) {
                return;
            }
            if (!option.multi) {
                done();
            }
        });
        Button confirm = findViewById(R.id.btnAlSelected);
        if (!TextUtils.isEmpty(option.rightBtnText)) {
            confirm.setText(option.rightBtnText);
        }
        confirm.setOnClickListener(v -> done());
        adapter.load(true);
        if (option.type == ContactSelectType.TEAM_MEMBER) {
            // The reload runs whatever success reports, and re-reads the cache filled by the
            // fetch.
            TeamDataCache.getInstance().fetchTeamMemberList(option.teamId, (success, members) -> adapter.load(true));
        }
    }

    private IContactDataProvider provider() {
        if (option.type == ContactSelectType.TEAM_MEMBER) {
            return query -> {
                List<AbsContactItem> items = new ArrayList<>();
                // Members are read from the team cache on every query, which is why a plain reload
                // shows fetched members.
                for (TeamMember member : TeamDataCache.getInstance().getAllTeamMembers(option.teamId)) {
                    IContact contact = memberContact(member);
                    // Member rows are searched here, against the display name, with the query's
                    // text and t9 flag.
                    if (listed(query, contact)) {
                        items.add(new ContactItem(contact, ContactDataProvider.FRIEND));
                    }
                }
                return items;
            };
        }
        final ContactDataProvider provider = new ContactDataProvider(
                option.type == ContactSelectType.TEAM ? ContactDataProvider.TEAM : ContactDataProvider.FRIEND);
        return query -> {
            List<AbsContactItem> items = new ArrayList<>();
            for (AbsContactItem item : provider.provide(query)) {
                // With a null query only itemFilter applies here; the query itself went to
                // provider.provide.
                if (listed(null, ((ContactItem) item).getContact())) {
                    items.add(item);
                }
            }
            return items;
        };
    }

    private boolean listed(TextQuery query, IContact contact) {
        // A contact is dropped from the list when itemFilter returns true for its id.
        if (option.itemFilter != null && option.itemFilter.filter(contact.getContactId())) {
            return false;
        }
        return query == null || TextSearcher.contains(query.t9, contact.getDisplayName(), query.text);
    }

    private IContact memberContact(final TeamMember member) {
        return new IContact() {
            @Override
            public String getContactId() {
                return member.getAccount();
            }

            @Override
            public int getContactType() {
                return ContactDataProvider.FRIEND;
            }

            @Override
            public String getDisplayName() {
                // Looked up on every call, so the name follows later changes in the team cache.
                return TeamDataCache.getInstance().getTeamMemberDisplayName(member.getTid(), member.getAccount());
            }

            @Override
            public String getLocalName() {
                return "";
            }
        };
    }

    /** Answers with the newly chosen accounts, within the option's limits. */
    private void done() {
        ArrayList<String> accounts = adapter.getSelectedAccounts(option.alreadySelectedAccounts);
        if (accounts.isEmpty() && !option.allowSelectEmpty) {
            Toast.makeText(this, R.string.nim_contact_select_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        // For example, with min 2 and max 5, one pick is refused with a toast and three are
        // answered. Zero picks are answered, as an empty list, only when allowSelectEmpty is set.
        if (!accounts.isEmpty() && (accounts.size() < option.minSelectNum || accounts.size() > option.maxSelectNum)) {
            Toast.makeText(this, getString(R.string.nim_contact_select_count, option.minSelectNum, option.maxSelectNum), Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent();
        // The caller reads the accounts under RESULT_DATA.
        intent.putStringArrayListExtra(RESULT_DATA, accounts);
        setResult(RESULT_OK, intent);
        finish();
    }
}
