// Stand-in for the NetEase NIM SDK (no registry serves it): teams of the logged-in account.
package com.netease.nimlib.impl;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.friend.model.TeamInviteNotify;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;
import com.netease.nimlib.sdk.msg.model.SystemMessage;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.model.CreateTeamResult;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

class TeamServiceImpl implements TeamService {
    /** The server's answer when the invitees must agree first. */
    static final int INVITE_SENT = 810;

    private final NimCloud cloud;

    TeamServiceImpl(NimCloud cloud) {
        this.cloud = cloud;
    }

    private boolean canManage(TeamImpl team) {
        TeamMemberImpl me = team.member(cloud.account());
        return me != null && (team.getType() == TeamTypeEnum.Normal || me.type == TeamMemberType.Owner || me.type == TeamMemberType.Manager);
    }

    private void changed(TeamImpl team, List<TeamMember> members) {
        cloud.fire("teamUpdate", Collections.<Team>singletonList(team));
        if (members != null && !members.isEmpty()) {
            cloud.fire("memberUpdate", members);
        }
    }

    @Override
    public InvocationFuture<CreateTeamResult> createTeam(Map<TeamFieldEnum, Serializable> fields, TeamTypeEnum type, String postscript, List<String> members) {
        if (!cloud.online()) {
            return DoneFuture.failed(ResponseCode.RES_UNLOGIN);
        }
        TeamImpl team = new TeamImpl(cloud.newTeamId(), type, cloud.account());
        if (fields != null) {
            for (Map.Entry<TeamFieldEnum, Serializable> e : fields.entrySet()) {
                set(team, e.getKey(), e.getValue());
            }
        }
        cloud.teams.put(team.getId(), team);
        List<TeamMember> added = new ArrayList<>();
        TeamMemberImpl owner = new TeamMemberImpl(team.getId(), cloud.account(), TeamMemberType.Owner);
        team.members.put(owner.getAccount(), owner);
        added.add(owner);
        if (members != null) {
            if (type == TeamTypeEnum.Advanced) {
                invite(team, members, postscript);
            } else {
                added.addAll(join(team, members));
            }
        }
        changed(team, added);
        return DoneFuture.ok(new CreateTeamResult(team, new ArrayList<String>()));
    }

    private List<TeamMember> join(TeamImpl team, List<String> accounts) {
        List<TeamMember> added = new ArrayList<>();
        for (String account : accounts) {
            if (team.member(account) == null) {
                cloud.userOrNew(account);
                TeamMemberImpl m = new TeamMemberImpl(team.getId(), account, TeamMemberType.Normal);
                team.members.put(account, m);
                added.add(m);
            }
        }
        return added;
    }

    private void invite(TeamImpl team, List<String> accounts, String postscript) {
        for (String account : accounts) {
            if (team.member(account) == null) {
                SystemMessage m = new SystemMessage();
                m.setType(SystemMessageType.TeamInvite);
                m.setFromAccount(cloud.account());
                m.setTargetId(team.getId());
                m.setContent(postscript);
                m.setAttachObject(new TeamInviteNotify(team));
                cloud.notice(account, m);
            }
        }
    }

    /**
     * Only these five fields are kept here; any other field, Introduce or VerifyType among them,
     * is dropped silently, while the SDK stores it on the team.
     */
    private static void set(TeamImpl team, TeamFieldEnum field, Serializable value) {
        String s = value == null ? null : String.valueOf(value);
        switch (field) {
            case Name:
                team.name = s;
                break;
            case ICON:
                team.icon = s;
                break;
            case Announcement:
                team.announcement = s;
                break;
            case Extension:
                team.extension = s;
                break;
            case Ext_Server_Only:
                team.extServer = s;
                break;
            default:
                break;
        }
    }

    private TeamImpl myTeam(String teamId) {
        TeamImpl team = cloud.teams.get(teamId);
        return team != null && !team.dismissed && team.member(cloud.account()) != null ? team : null;
    }

    @Override
    public InvocationFuture<List<String>> addMembers(String teamId, List<String> accounts) {
        TeamImpl team = myTeam(teamId);
        if (team == null) {
            return DoneFuture.failed(ResponseCode.RES_TEAM_ENACCESS);
        }
        if (team.getType() == TeamTypeEnum.Advanced) {
            if (!canManage(team)) {
                return DoneFuture.failed(ResponseCode.RES_NO_PERMISSION);
            }
            invite(team, accounts, null);
            return DoneFuture.failed(INVITE_SENT);
        }
        changed(team, join(team, accounts));
        return DoneFuture.ok(new ArrayList<String>());
    }

    @Override
    public InvocationFuture<Void> removeMembers(String teamId, List<String> accounts) {
        TeamImpl team = myTeam(teamId);
        if (team == null) {
            return DoneFuture.failed(ResponseCode.RES_TEAM_ENACCESS);
        }
        TeamMemberImpl me = team.member(cloud.account());
        if (me.type == TeamMemberType.Normal) {
            return DoneFuture.failed(ResponseCode.RES_NO_PERMISSION);
        }
        List<TeamMember> removed = new ArrayList<>();
        for (String account : accounts) {
            TeamMemberImpl m = team.member(account);
            if (m != null && m.type != TeamMemberType.Owner) {
                m.inTeam = false;
                removed.add(m);
            }
        }
        cloud.fire("memberRemove", removed);
        changed(team, null);
        return DoneFuture.ok(null);
    }

    @Override
    public InvocationFuture<List<TeamMember>> addManagers(String teamId, List<String> accounts) {
        return setManagers(teamId, accounts, TeamMemberType.Normal, TeamMemberType.Manager);
    }

    @Override
    public InvocationFuture<List<TeamMember>> removeManagers(String teamId, List<String> accounts) {
        return setManagers(teamId, accounts, TeamMemberType.Manager, TeamMemberType.Normal);
    }

    /** Only the owner appoints or dismisses managers; members not of type {@code from} stay as they are. */
    private InvocationFuture<List<TeamMember>> setManagers(String teamId, List<String> accounts, TeamMemberType from, TeamMemberType to) {
        TeamImpl team = myTeam(teamId);
        if (team == null) {
            return DoneFuture.failed(ResponseCode.RES_TEAM_ENACCESS);
        }
        if (team.member(cloud.account()).type != TeamMemberType.Owner) {
            return DoneFuture.failed(ResponseCode.RES_NO_PERMISSION);
        }
        List<TeamMember> changed = new ArrayList<>();
        for (String account : accounts) {
            TeamMemberImpl m = team.member(account);
            if (m != null && m.inTeam && m.type == from) {
                m.type = to;
                changed.add(m);
            }
        }
        changed(team, changed);
        return DoneFuture.ok(changed);
    }

    @Override
    public InvocationFuture<Void> quitTeam(String teamId) {
        TeamImpl team = myTeam(teamId);
        if (team == null) {
            return DoneFuture.failed(ResponseCode.RES_TEAM_ENACCESS);
        }
        TeamMemberImpl me = team.member(cloud.account());
        if (me.type == TeamMemberType.Owner && team.getType() == TeamTypeEnum.Advanced) {
            return DoneFuture.failed(ResponseCode.RES_NO_PERMISSION);
        }
        me.inTeam = false;
        cloud.fire("teamRemove", team);
        return DoneFuture.ok(null);
    }

    @Override
    public InvocationFuture<Void> dismissTeam(String teamId) {
        TeamImpl team = myTeam(teamId);
        if (team == null) {
            return DoneFuture.failed(ResponseCode.RES_TEAM_ENACCESS);
        }
        if (team.member(cloud.account()).type != TeamMemberType.Owner) {
            return DoneFuture.failed(ResponseCode.RES_NO_PERMISSION);
        }
        team.dismissed = true;
        cloud.fire("teamRemove", team);
        return DoneFuture.ok(null);
    }

    @Override
    public InvocationFuture<Void> updateTeam(String teamId, TeamFieldEnum field, Serializable value) {
        TeamImpl team = myTeam(teamId);
        if (team == null) {
            return DoneFuture.failed(ResponseCode.RES_TEAM_ENACCESS);
        }
        if (!canManage(team)) {
            return DoneFuture.failed(ResponseCode.RES_NO_PERMISSION);
        }
        set(team, field, value);
        changed(team, null);
        return DoneFuture.ok(null);
    }

    @Override
    public InvocationFuture<Void> muteTeam(String teamId, TeamMessageNotifyTypeEnum notifyType) {
        TeamImpl team = myTeam(teamId);
        if (team == null) {
            return DoneFuture.failed(ResponseCode.RES_TEAM_ENACCESS);
        }
        team.notifyTypes.put(cloud.account(), notifyType);
        changed(team, null);
        return DoneFuture.ok(null);
    }

    @Override
    public InvocationFuture<Void> muteAllTeamMember(String teamId, boolean mute) {
        TeamImpl team = myTeam(teamId);
        if (team == null) {
            return DoneFuture.failed(ResponseCode.RES_TEAM_ENACCESS);
        }
        if (team.member(cloud.account()).type == TeamMemberType.Normal) {
            return DoneFuture.failed(ResponseCode.RES_NO_PERMISSION);
        }
        team.allMute = mute;
        changed(team, null);
        return DoneFuture.ok(null);
    }

    /** Joins a team whose invite to the logged-in account is on record. */
    @Override
    public InvocationFuture<Void> acceptInvite(String teamId, String inviter) {
        TeamImpl team = cloud.teams.get(teamId);
        if (team == null || team.dismissed) {
            return DoneFuture.failed(ResponseCode.RES_ENONEXIST);
        }
        if (!invited(teamId, inviter)) {
            return DoneFuture.failed(ResponseCode.RES_NO_PERMISSION);
        }
        changed(team, join(team, Collections.singletonList(cloud.account())));
        return DoneFuture.ok(null);
    }

    private boolean invited(String teamId, String inviter) {
        if (cloud.account() == null) {
            return false;
        }
        for (SystemMessage m : cloud.mine().systemMessages) {
            if (m.getType() == SystemMessageType.TeamInvite && teamId.equals(m.getTargetId()) && inviter.equals(m.getFromAccount())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public InvocationFuture<Void> declineInvite(String teamId, String inviter, String reason) {
        return invited(teamId, inviter) ? DoneFuture.<Void>ok(null) : DoneFuture.<Void>failed(ResponseCode.RES_ENONEXIST);
    }

    @Override
    public InvocationFuture<Void> passApply(String teamId, String account) {
        TeamImpl team = myTeam(teamId);
        if (team == null || !canManage(team)) {
            return DoneFuture.failed(ResponseCode.RES_NO_PERMISSION);
        }
        changed(team, join(team, Collections.singletonList(account)));
        return DoneFuture.ok(null);
    }

    @Override
    public InvocationFuture<Void> rejectApply(String teamId, String account, String reason) {
        TeamImpl team = myTeam(teamId);
        if (team == null || !canManage(team)) {
            return DoneFuture.failed(ResponseCode.RES_NO_PERMISSION);
        }
        SystemMessage m = new SystemMessage();
        m.setType(SystemMessageType.RejectTeamApply);
        m.setFromAccount(cloud.account());
        m.setTargetId(teamId);
        m.setContent(reason);
        cloud.notice(account, m);
        return DoneFuture.ok(null);
    }

    @Override
    public InvocationFuture<Team> searchTeam(String teamId) {
        TeamImpl team = cloud.teams.get(teamId);
        return team != null && !team.dismissed ? DoneFuture.<Team>ok(team) : DoneFuture.<Team>failed(ResponseCode.RES_ENONEXIST);
    }

    @Override
    public int queryTeamCountByTypeBlock(TeamTypeEnum type) {
        int n = 0;
        for (Team t : myTeams()) {
            if (t.getType() == type) {
                n++;
            }
        }
        return n;
    }

    private List<Team> myTeams() {
        List<Team> list = new ArrayList<>();
        if (cloud.account() != null) {
            for (TeamImpl t : cloud.teams.values()) {
                if (t.isMyTeam()) {
                    list.add(t);
                }
            }
        }
        return list;
    }

    @Override
    public InvocationFuture<List<Team>> queryTeamList() {
        return DoneFuture.ok(myTeams());
    }

    @Override
    public Team queryTeamBlock(String teamId) {
        return myTeam(teamId);
    }

    @Override
    public InvocationFuture<List<TeamMember>> queryMemberList(String teamId) {
        TeamImpl team = myTeam(teamId);
        if (team == null) {
            return DoneFuture.failed(ResponseCode.RES_TEAM_ENACCESS);
        }
        List<TeamMember> list = new ArrayList<>();
        for (TeamMemberImpl m : team.members.values()) {
            if (m.inTeam) {
                list.add(m);
            }
        }
        return DoneFuture.ok(list);
    }

    @Override
    public TeamMember queryTeamMemberBlock(String teamId, String account) {
        TeamImpl team = cloud.teams.get(teamId);
        return team != null ? team.member(account) : null;
    }
}
