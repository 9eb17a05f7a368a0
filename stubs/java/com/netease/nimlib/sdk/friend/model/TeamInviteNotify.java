// Stand-in for the NetEase NIM SDK (no registry serves it): the attachment of a team-invite system message.
package com.netease.nimlib.sdk.friend.model;

import com.netease.nimlib.sdk.team.model.Team;

import java.io.Serializable;

public class TeamInviteNotify implements Serializable {
    private final Team team;

    public TeamInviteNotify(Team team) {
        this.team = team;
    }

    public Team getTeam() {
        return team;
    }
}
