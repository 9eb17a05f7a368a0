package com.netease.nim.uikit.session.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.session.SessionCustomization;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.List;

/**
 * The chat of a team; its title is the team's name with its member count, kept up to date.
 */
public class TeamMessageActivity extends BaseMessageActivity {

    private Team team;
    private Class<? extends Activity> backToClass;

    public static void start(Context context, String tid, SessionCustomization customization,
                             Class<? extends Activity> backToClass, IMMessage anchor) {
        Intent intent = new Intent(context, TeamMessageActivity.class);
        intent.putExtra("account", tid);
        intent.putExtra("customization", customization);
        intent.putExtra("backToClass", backToClass);
        if (anchor != null) {
            intent.putExtra("anchor", anchor);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected SessionTypeEnum getSessionType() {
        return SessionTypeEnum.Team;
    }

    public Team getTeam() {
        return team;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void initView() {
        backToClass = (Class<? extends Activity>) getIntent().getSerializableExtra("backToClass");
        super.initView();
        updateTeam(TeamDataCache.getInstance().getTeamById(sessionId));
        TeamDataCache.getInstance().registerTeamDataChangedObserver(teamObserver);
    }

    private void updateTeam(Team t) {
        team = t;
        if (team == null) {
            setTitleText(sessionId);
            return;
        }
        setTitleText(team.getName() + "(" + team.getMemberCount() + ")");
        if (!team.isMyTeam()) {
            Toast.makeText(this, R.string.team_invalid_tip, Toast.LENGTH_SHORT).show();
        }
    }

    private final TeamDataCache.TeamDataChangedObserver teamObserver = new TeamDataCache.TeamDataChangedObserver() {
        @Override
        public void onUpdateTeams(List<Team> teams) {
            for (Team t : teams) {
                if (t.getId().equals(sessionId)) {
                    updateTeam(t);
                }
            }
        }

        @Override
        public void onRemoveTeam(Team t) {
            if (t.getId().equals(sessionId)) {
                updateTeam(t);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TeamDataCache.getInstance().unregisterTeamDataChangedObserver(teamObserver);
    }

    /** Going back leads to the screen given as backToClass, when there is one. */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (backToClass != null) {
            Intent intent = new Intent(this, backToClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }
}
