// Stand-in for the NetEase NIM SDK (no registry serves it): the stored form of a team member.
package com.netease.nimlib.impl;

import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.model.TeamMember;

public class TeamMemberImpl implements TeamMember {
    private final String tid;
    private final String account;
    TeamMemberType type;
    String teamNick;
    boolean inTeam = true;
    boolean mute;
    final long joinTime = System.currentTimeMillis();

    TeamMemberImpl(String tid, String account, TeamMemberType type) {
        this.tid = tid;
        this.account = account;
        this.type = type;
    }

    @Override
    public String getTid() {
        return tid;
    }

    @Override
    public String getAccount() {
        return account;
    }

    @Override
    public TeamMemberType getType() {
        return type;
    }

    @Override
    public String getTeamNick() {
        return teamNick;
    }

    @Override
    public boolean isInTeam() {
        return inTeam;
    }

    @Override
    public boolean isMute() {
        return mute;
    }

    @Override
    public long getJoinTime() {
        return joinTime;
    }
}
