package com.velsanor.talk.event;

import com.netease.nimlib.sdk.team.model.Team;

import java.util.List;

/**
 * Posted through EventBus when the teams change: the updated teams, or the one team removed.
 */
public class TeamEvent {
    private List<Team> teams;
    private Team team;

    /**
     * Either argument may be null: teams is set for an update, team for a removal.
     */
    public TeamEvent(List<Team> teams, Team team) {
        this.teams = teams;
        this.team = team;
    }

    public List<Team> getTeams() {
        return teams;
    }

    public Team getTeam() {
        return team;
    }
}
