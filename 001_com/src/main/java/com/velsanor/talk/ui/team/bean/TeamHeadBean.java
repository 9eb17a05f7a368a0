/*
 * Serializable pair of a team member and an int image value with plain getters and setters; both
 * stay null or 0 until set.
 */
package com.velsanor.talk.ui.team.bean;

import com.netease.nimlib.sdk.team.model.TeamMember;

import java.io.Serializable;

public class TeamHeadBean implements Serializable {
    private TeamMember teamMember;

    private int image;

    public int getImage() {
        return image;
    }

    public TeamMember getTeamMember() {
        return teamMember;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public void setTeamMember(TeamMember teamMember) {
        this.teamMember = teamMember;
    }
}
