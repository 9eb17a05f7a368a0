package com.velsanor.talk.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A team's settings kept in its extension (JSON). Each switch is "1" when on; changedField names
 * the one switch a team update changes.
 */
public class TeamExpandBean {
    @SerializedName("changedfield")
    private String changedField;
    @SerializedName("allmute")
    private String allMute;
    @SerializedName("nickopen")
    private String nickOpen;
    @SerializedName("prtopen")
    private String protectOpen;
    @SerializedName("qropen")
    private String qrOpen;
    @SerializedName("teamessencenormalopen")
    private String essenceOpen;
    @SerializedName("teamfilenormalopen")
    private String fileOpen;
    @SerializedName("flag")
    private String flag;
    @SerializedName("extendflag")
    private String extendFlag;
    @SerializedName("silentflag")
    private String silentFlag;
    @SerializedName("viewmemberflag")
    private String viewMemberFlag;
    @SerializedName("status")
    private String status;

    /**
     * Each setter returns this so that one update can be chained, e.g. new
     * TeamExpandBean().setChangedField(...).setAllMute("1").
     */
    public TeamExpandBean setChangedField(String changedField) {
        this.changedField = changedField;
        return this;
    }

    public TeamExpandBean setAllMute(String allMute) {
        this.allMute = allMute;
        return this;
    }

    /**
     * Getters return the raw string, null when the key is absent. A switch counts as on only when
     * its value is "1".
     */
    public String getNickOpen() {
        return nickOpen;
    }

    public TeamExpandBean setNickOpen(String nickOpen) {
        this.nickOpen = nickOpen;
        return this;
    }

    public String getProtectOpen() {
        return protectOpen;
    }

    public TeamExpandBean setProtectOpen(String protectOpen) {
        this.protectOpen = protectOpen;
        return this;
    }

    public String getQrOpen() {
        return qrOpen;
    }

    public TeamExpandBean setQrOpen(String qrOpen) {
        this.qrOpen = qrOpen;
        return this;
    }

    /** Whether ordinary members may share messages to the team's essence. */
    public String getEssenceOpen() {
        return essenceOpen;
    }

    public TeamExpandBean setEssenceOpen(String essenceOpen) {
        this.essenceOpen = essenceOpen;
        return this;
    }

    public String getFileOpen() {
        return fileOpen;
    }

    public TeamExpandBean setFileOpen(String fileOpen) {
        this.fileOpen = fileOpen;
        return this;
    }

    public String getFlag() {
        return flag;
    }

    public String getExtendFlag() {
        return extendFlag;
    }

    public String getSilentFlag() {
        return silentFlag;
    }

    public String getViewMemberFlag() {
        return viewMemberFlag;
    }

    public String getStatus() {
        return status;
    }
}
