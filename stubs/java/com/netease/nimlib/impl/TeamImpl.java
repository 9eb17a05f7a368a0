// Stand-in for the NetEase NIM SDK (no registry serves it): the stored form of a team; per-user values are those of the logged-in account.
package com.netease.nimlib.impl;

import com.netease.nimlib.sdk.team.constant.TeamAllMuteModeEnum;
import com.netease.nimlib.sdk.team.constant.TeamBeInviteModeEnum;
import com.netease.nimlib.sdk.team.constant.TeamExtensionUpdateModeEnum;
import com.netease.nimlib.sdk.team.constant.TeamInviteModeEnum;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.constant.TeamUpdateModeEnum;
import com.netease.nimlib.sdk.team.constant.VerifyTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class TeamImpl implements Team {
    private final String id;
    private final TeamTypeEnum type;
    private final String creator;
    private final long createTime = System.currentTimeMillis();
    String name;
    String icon;
    String announcement;
    String introduce;
    String extension;
    String extServer;
    boolean allMute;
    boolean dismissed;
    final Map<String, TeamMemberImpl> members = new LinkedHashMap<>();
    final Map<String, TeamMessageNotifyTypeEnum> notifyTypes = new HashMap<>();

    TeamImpl(String id, TeamTypeEnum type, String creator) {
        this.id = id;
        this.type = type;
        this.creator = creator;
    }

    TeamMemberImpl member(String account) {
        TeamMemberImpl m = members.get(account);
        return m != null && m.inTeam ? m : null;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getIcon() {
        return icon;
    }

    @Override
    public TeamTypeEnum getType() {
        return type;
    }

    @Override
    public String getAnnouncement() {
        return announcement;
    }

    @Override
    public String getIntroduce() {
        return introduce;
    }

    @Override
    public String getCreator() {
        return creator;
    }

    @Override
    public int getMemberCount() {
        int n = 0;
        for (TeamMemberImpl m : members.values()) {
            if (m.inTeam) {
                n++;
            }
        }
        return n;
    }

    @Override
    public int getMemberLimit() {
        return type == TeamTypeEnum.Advanced ? 2000 : 200;
    }

    /**
     * These modes follow the team type alone in this stub; in the SDK they are the team's stored
     * settings, which updateTeam can change.
     */
    @Override
    public VerifyTypeEnum getVerifyType() {
        return type == TeamTypeEnum.Advanced ? VerifyTypeEnum.Apply : VerifyTypeEnum.Free;
    }

    @Override
    public long getCreateTime() {
        return createTime;
    }

    @Override
    public boolean isMyTeam() {
        return !dismissed && member(NimCloud.get().account()) != null;
    }

    @Override
    public void setExtension(String extension) {
        this.extension = extension;
    }

    @Override
    public String getExtension() {
        return extension;
    }

    @Override
    public String getExtServer() {
        return extServer;
    }

    @Override
    public TeamMessageNotifyTypeEnum getMessageNotifyType() {
        TeamMessageNotifyTypeEnum t = notifyTypes.get(NimCloud.get().account());
        return t != null ? t : TeamMessageNotifyTypeEnum.All;
    }

    @Override
    public TeamInviteModeEnum getTeamInviteMode() {
        return type == TeamTypeEnum.Advanced ? TeamInviteModeEnum.Manager : TeamInviteModeEnum.All;
    }

    @Override
    public TeamBeInviteModeEnum getTeamBeInviteMode() {
        return type == TeamTypeEnum.Advanced ? TeamBeInviteModeEnum.NeedAuth : TeamBeInviteModeEnum.NoAuth;
    }

    @Override
    public TeamUpdateModeEnum getTeamUpdateMode() {
        return type == TeamTypeEnum.Advanced ? TeamUpdateModeEnum.Manager : TeamUpdateModeEnum.All;
    }

    @Override
    public TeamExtensionUpdateModeEnum getTeamExtensionUpdateMode() {
        return type == TeamTypeEnum.Advanced ? TeamExtensionUpdateModeEnum.Manager : TeamExtensionUpdateModeEnum.All;
    }

    @Override
    public boolean isAllMute() {
        return allMute;
    }

    @Override
    public TeamAllMuteModeEnum getMuteMode() {
        return allMute ? TeamAllMuteModeEnum.MuteNormal : TeamAllMuteModeEnum.Cancel;
    }

    @Override
    public boolean mute() {
        return getMessageNotifyType() == TeamMessageNotifyTypeEnum.Mute;
    }
}
