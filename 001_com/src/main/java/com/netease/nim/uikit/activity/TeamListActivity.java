/*
 * Lists the user's teams of one kind and opens a team chat session when a team row is tapped.
 * start passes the kind as an int extra. onCreate turns it into a ContactDataProvider, wraps that
 * in a ContactDataAdapter grouped by GroupStrategy, and toasts when NIM reports no teams of the
 * matching TeamTypeEnum. A footer shows a team count after each load. A TeamDataCache observer,
 * registered at the end of onCreate and removed in onDestroy, reloads the whole list whenever
 * teams are updated or removed.
 */
package com.netease.nim.uikit.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velsanor.talk.widget.MyToolbar;
import com.gyf.immersionbar.ImmersionBar;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.contact.core.item.AbsContactItem;
import com.netease.nim.uikit.contact.core.item.ContactItem;
import com.netease.nim.uikit.contact.core.item.LabelItem;
import com.netease.nim.uikit.contact.core.model.ContactDataAdapter;
import com.netease.nim.uikit.contact.core.model.ContactGroupStrategy;
import com.netease.nim.uikit.contact.core.provider.ContactDataProvider;
import com.netease.nim.uikit.contact.core.viewholder.GroupHolder;
import com.netease.nim.uikit.contact.core.viewholder.LabelHolder;
import com.netease.nim.uikit.session.SessionHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.List;

/**
 * 群聊列表页面
 *
 */
public class TeamListActivity extends UI implements AdapterView.OnItemClickListener {

    private static final String EXTRA_DATA_ITEM_TYPES = "EXTRA_DATA_ITEM_TYPES";

    private ListView lvContacts;

    private TextView countText;

    private ContactDataAdapter adapter;

    /**
     * The list kind taken from the intent. It falls back to ContactDataProvider.ADVANCED_TEAM when
     * start was not used to pass it.
     */
    private int itemType;

    private MyToolbar mToolbar;

    public static final void start(Context context, int itemTypes) {
        Intent intent = new Intent();
        intent.setClass(context, TeamListActivity.class);
        intent.putExtra(EXTRA_DATA_ITEM_TYPES, itemTypes);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        itemType = getIntent().getIntExtra(EXTRA_DATA_ITEM_TYPES, ContactDataProvider.ADVANCED_TEAM);
        setContentView(R.layout.group_list_activity);

        // The footer is inflated without a parent and made non-clickable, so it only displays the
        // count.
        View footer = View.inflate(this, R.layout.nim_contacts_count_item, null);
        footer.setClickable(false); // disable footer onClick
        countText = (TextView) footer.findViewById(R.id.contactCountText);

        lvContacts = (ListView) findViewById(R.id.group_list);

        mToolbar=(MyToolbar) findViewById(R.id.myToolbar);
        mToolbar.setNavigationIcon(com.velsanor.talk.R.mipmap.app_btn_back_dark);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(R.color.white).statusBarDarkFont(true).init();
        ContactDataProvider provider = new ContactDataProvider(itemType);

        // This adapter adds no extra non-data rows and does no work before it is ready. Only
        // onPostLoad has behaviour.
        adapter = new ContactDataAdapter(this, new GroupStrategy(), provider) {
            @Override
            protected List<AbsContactItem> onNonDataItems() {
                return null;
            }

            @Override
            protected void onPreReady() {
            }

            @Override
            protected void onPostLoad(boolean empty, String queryText, boolean all) {
                // The footer count is the size of TeamDataCache's advanced team list, read again
                // after every load.
                countText.setText(TeamDataCache.getInstance().getAllAdvancedTeams().size() + "个群聊");
            }
        };
        // Only label rows and TEAM rows get view holders here.
        adapter.addViewHolder(LabelItem.TYPE, LabelHolder.class);
        adapter.addViewHolder(ContactDataProvider.TEAM, GroupHolder.class);

        lvContacts.setAdapter(adapter);
        lvContacts.addFooterView(footer);
        lvContacts.setOnItemClickListener(this);
        // Any change of scroll state, including the start of a drag, hides the soft keyboard.
        lvContacts.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                showKeyboard(false);
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {}
        });

        // Any itemType other than ADVANCED_TEAM is queried as a Normal team.
        TeamTypeEnum type = itemType == ContactDataProvider.ADVANCED_TEAM ? TeamTypeEnum.Advanced : TeamTypeEnum.Normal;
        // This is a blocking SDK query made on the calling thread during onCreate.
        int count = NIMClient.getService(TeamService.class).queryTeamCountByTypeBlock(type);
        // With zero teams, the toast matches the requested kind. An itemType that is neither
        // ADVANCED_TEAM nor NORMAL_TEAM shows no toast.
        if (count == 0) {
            if (itemType == ContactDataProvider.ADVANCED_TEAM) {
                Toast.makeText(this, R.string.no_team, Toast.LENGTH_SHORT).show();
            } else if (itemType == ContactDataProvider.NORMAL_TEAM) {
                Toast.makeText(this, R.string.no_normal_team, Toast.LENGTH_SHORT).show();
            }
        }

        adapter.load(true);
        // Registration here is paired with the unregister call in onDestroy. That pairing keeps
        // the cache from calling back into a destroyed activity.
        registerTeamUpdateObserver(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        registerTeamUpdateObserver(false);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Rows with a null item or a type other than TEAM are ignored. A TEAM row opens a session
        // for its contact id.
        AbsContactItem item = (AbsContactItem) adapter.getItem(position);
        if (item == null) {
            return;
        }

        if (item.getItemType() == ContactDataProvider.TEAM) {
            SessionHelper.startTeamSession(TeamListActivity.this, ((ContactItem) item).getContact().getContactId());
        }
    }

    /**
     * Puts every TEAM item into one group keyed "?". belongs returns null for any other item type.
     */
    private static class GroupStrategy extends ContactGroupStrategy {

        GroupStrategy() {
            // Registers "?" as the only group, so the list has no alphabetical sections.
            add("?", 0, "");
        }

        @Override
        public String belongs(AbsContactItem item) {
            int itemType = item.getItemType();
            if (itemType != ContactDataProvider.TEAM) {
                return null;
            }

            return "?";
        }
    }

    /**
     * Both callbacks reload the full list rather than patching single rows, so the footer count is
     * refreshed too.
     */
    TeamDataCache.TeamDataChangedObserver teamDataChangedObserver = new TeamDataCache.TeamDataChangedObserver() {
        @Override
        public void onUpdateTeams(List<Team> teams) {
            adapter.load(true);
        }

        @Override
        public void onRemoveTeam(Team team) {
            adapter.load(true);
        }
    };

    private void registerTeamUpdateObserver(boolean register) {
        if (register) {
            TeamDataCache.getInstance().registerTeamDataChangedObserver(teamDataChangedObserver);
        } else {
            TeamDataCache.getInstance().unregisterTeamDataChangedObserver(teamDataChangedObserver);
        }
    }
}
