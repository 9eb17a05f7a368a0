package com.velsanor.talk.ui.team.bean;

/**
 * Answer of the groups-in-common call (TribeApi.fetchTeamSame).
 */
public class TeamSameBean {
    /**
     * Holds only the answer's code and message, both as strings.
     */
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
