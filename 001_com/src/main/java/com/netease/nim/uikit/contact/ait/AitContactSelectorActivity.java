package com.netease.nim.uikit.contact.ait;

import android.content.Context;
import android.content.Intent;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.model.ToolBarOptions;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.velsanor.talk.base.BaseActivity;
import com.velsanor.talk.widget.MyToolbar;

import java.util.ArrayList;
import java.util.List;

import butterknife.BindView;

/**
 * Picks the team member to @-mention; the choice goes to AitedContacts and the screen closes.
 */
public class AitContactSelectorActivity extends BaseActivity {
    private static final String EXTRA_ID = "EXTRA_ID";
    private static final String EXTRA_ROBOT = "EXTRA_ROBOT";

    @BindView(R.id.myToolbar)
    MyToolbar myToolbar;

    private final List<TeamMember> members = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private String teamId;

    public static void start(Context context, String tid, boolean robot) {
        Intent intent = new Intent(context, AitContactSelectorActivity.class);
        intent.putExtra(EXTRA_ID, tid);
        intent.putExtra(EXTRA_ROBOT, robot);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.nim_ait_contact_selector_activity;
    }

    @Override
    public void initPresenter() {
    }

    @Override
    public void initView() {
        setToolBar(myToolbar, new ToolBarOptions());
        teamId = getIntent().getStringExtra(EXTRA_ID);
        // Without the extra, falls back to NimUIKit's current team id.
        if (teamId == null) {
            teamId = NimUIKit.getTeamId();
        }
        ListView list = findViewById(R.id.member_list);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            // members and the adapter are filled in the same order, so the list position indexes
            // members.
            AitedContacts.getInstance().aitTeamMember(members.get(position));
            finish();
        });
        TeamDataCache.getInstance().fetchTeamMemberList(teamId, (success, result) -> {
            // Both are cleared first so a repeated callback does not duplicate rows. A null result
            // leaves the list empty.
            members.clear();
            adapter.clear();
            if (result == null) {
                return;
            }
            for (TeamMember m : result) {
                // The account from NimUIKit.getAccount is left out of the choices.
                if (!m.getAccount().equals(NimUIKit.getAccount())) {
                    members.add(m);
                    adapter.add(TeamDataCache.getInstance().getTeamMemberDisplayName(teamId, m.getAccount()));
                }
            }
        });
    }
}
