package com.velsanor.talk.ui.team.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velsanor.common.util.ToastUtils;
import com.velsanor.talk.R;
import com.velsanor.talk.base.BaseActivity;
import com.velsanor.talk.widget.MyToolbar;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.contact.core.item.ContactIdFilter;
import com.netease.nim.uikit.contact_selector.activity.ContactSelectActivity;
import com.netease.nim.uikit.model.ToolBarOptions;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 设置群管理员（群主用）：列出管理员，点一位撤销其管理员身份；"添加管理员"从普通成员里选
 */
public class SetTeamManagerActivity extends BaseActivity {
    /**
     * Matched in onActivityResult to tell the selector's result apart.
     */
    private static final int REQUEST_CODE_ADD_MANAGERS = 1;

    private String teamId;
    private final List<TeamMember> managers = new ArrayList<>();
    private BaseQuickAdapter<TeamMember, BaseViewHolder> adapter;

    public static void open(Context context, String teamId) {
        Intent intent = new Intent(context, SetTeamManagerActivity.class);
        intent.putExtra("teamId", teamId);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        // This reuses the search-detail layout, whose count text view serves as the "add manager"
        // button.
        return R.layout.global_search_detail_local;
    }

    @Override
    public void initPresenter() {
        // Every service and cache call below uses this teamId. It is null when the activity is
        // opened without the extra.
        teamId = getIntent().getStringExtra("teamId");
    }

    @Override
    public void initView() {
        setToolBar((MyToolbar) findViewById(R.id.toolbar), new ToolBarOptions());
        TextView add = findViewById(R.id.count);
        add.setText(R.string.team_manager_add);
        add.setOnClickListener(v -> selectManagers());
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        adapter = new BaseQuickAdapter<TeamMember, BaseViewHolder>(android.R.layout.simple_list_item_1, managers) {
            @Override
            protected void convert(BaseViewHolder helper, TeamMember item) {
                // The display name is looked up in the cache on each bind, so it follows later
                // cache updates.
                helper.setText(android.R.id.text1, TeamDataCache.getInstance().getTeamMemberDisplayName(teamId, item.getAccount()));
            }
        };
        adapter.setOnItemClickListener((a, view, position) -> {
            // The position indexes managers, the same list the adapter holds.
            TeamMember member = managers.get(position);
            // The removal is sent from the dialog callback. Its result reloads the list through
            // managersChanged.
            ShowAleryDialog("", "撤销" + TeamDataCache.getInstance().getTeamMemberDisplayName(teamId, member.getAccount()) + "的管理员身份？", "", "",
                    (dialog, which) -> NIMClient.getService(TeamService.class).removeManagers(teamId, Collections.singletonList(member.getAccount()))
                            .setCallback(managersChanged()));
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        loadManagers();
    }

    private void loadManagers() {
        // Rebuilds the list from scratch on each call, keeping only Manager members, so the owner
        // and normal members never appear. A null member list leaves the list empty.
        TeamDataCache.getInstance().fetchTeamMemberList(teamId, (success, members) -> {
            managers.clear();
            if (members != null) {
                for (TeamMember member : members) {
                    if (member.getType() == TeamMemberType.Manager) {
                        managers.add(member);
                    }
                }
            }
            adapter.notifyDataSetChanged();
        });
    }

    /** Normal members only: the owner and present managers are left out of the selector. */
    private void selectManagers() {
        ArrayList<String> notNormal = new ArrayList<>();
        // Reads the members the cache holds at this moment, without fetching.
        for (TeamMember member : TeamDataCache.getInstance().getAllTeamMembers(teamId)) {
            if (member.getType() != TeamMemberType.Normal) {
                notNormal.add(member.getAccount());
            }
        }
        ContactSelectActivity.Option option = new ContactSelectActivity.Option();
        option.type = ContactSelectActivity.ContactSelectType.TEAM_MEMBER;
        option.teamId = teamId;
        option.title = getString(R.string.team_manager_add);
        // The list holds the accounts to be left out of the selector.
        option.itemFilter = new ContactIdFilter(notNormal, true);
        NimUIKit.startContactSelect(this, option, REQUEST_CODE_ADD_MANAGERS);
    }

    /**
     * Shared by add and remove. On success it refetches the member list instead of patching
     * managers; on failure it shows the numeric code.
     */
    private RequestCallbackWrapper<List<TeamMember>> managersChanged() {
        return new RequestCallbackWrapper<List<TeamMember>>() {
            @Override
            public void onResult(int code, List<TeamMember> result, Throwable exception) {
                if (code == ResponseCode.RES_SUCCESS) {
                    loadManagers();
                } else {
                    ToastUtils.showShort("设置失败：" + code);
                }
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty selection sends nothing.
        if (requestCode == REQUEST_CODE_ADD_MANAGERS && resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<String> accounts = data.getStringArrayListExtra(ContactSelectActivity.RESULT_DATA);
            if (accounts != null && !accounts.isEmpty()) {
                NIMClient.getService(TeamService.class).addManagers(teamId, accounts).setCallback(managersChanged());
            }
        }
    }
}
