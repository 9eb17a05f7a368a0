package com.netease.nim.uikit.session.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.session.SessionHelper;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.ArrayList;
import java.util.List;

/**
 * The tribes the user is in; a tap opens the tribe's chat.
 */
public class TribeListActivity extends UI {

    private final List<Team> tribes = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    public static void start(Context context) {
        context.startActivity(new Intent(context, TribeListActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nim_tribe_list_activity);
        setTitle(R.string.nim_my_tribes);
        ListView list = findViewById(R.id.tribe_list);
        list.setEmptyView(findViewById(R.id.tribe_list_empty));
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> SessionHelper.startTeamSession(this, tribes.get(position).getId()));
        TeamDataCache.getInstance().registerTeamDataChangedObserver(observer);
        load();
    }

    private void load() {
        tribes.clear();
        adapter.clear();
        for (Team team : TeamDataCache.getInstance().getAllTeams()) {
            if (TeamDataCache.getInstance().isTribe(team)) {
                tribes.add(team);
                adapter.add(team.getName());
            }
        }
        ((TextView) findViewById(R.id.tribe_list_count)).setText(getString(R.string.nim_tribe_count, tribes.size()));
    }

    private final TeamDataCache.TeamDataChangedObserver observer = new TeamDataCache.TeamDataChangedObserver() {
        @Override
        public void onUpdateTeams(List<Team> teams) {
            load();
        }

        @Override
        public void onRemoveTeam(Team team) {
            load();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TeamDataCache.getInstance().unregisterTeamDataChangedObserver(observer);
    }
}
