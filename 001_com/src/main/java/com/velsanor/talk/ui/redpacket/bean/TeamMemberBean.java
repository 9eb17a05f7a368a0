/*
 * Wraps a team member together with the text used to list and select it: a display name, the
 * character and initial strings, and a selected flag. It is Parcelable so it can be passed between
 * screens; writeToParcel and the Parcel constructor must keep the same field order. The TeamMember
 * object itself is not written but is looked up again in TeamDataCache on the receiving side. A
 * bean read back from a parcel therefore depends on what that cache holds at that moment.
 */
package com.velsanor.talk.ui.redpacket.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nimlib.sdk.team.model.TeamMember;

public class TeamMemberBean implements Parcelable {

    private String displayName;
    private String character;
    private String initial;
    private boolean selected; //默认 false
    private TeamMember teamMember;

    /**
     * Empty constructor for building a bean in code, with fields then filled through the setters.
     */
    public TeamMemberBean() {

    }

    public String getCharacter() {
        return character;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setInitial(String initial) {
        this.initial = initial;
    }

    public String getInitial() {
        return initial;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Returns 0 because the parcel holds only strings and a byte, with no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.displayName);
        dest.writeString(this.character);
        dest.writeString(this.initial);
        // selected is stored as a byte, 1 for true and 0 for false, and any non-zero byte reads
        // back as true.
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
        // The member travels as its team and account and is looked up again on the other side.
        dest.writeString(this.teamMember != null ? this.teamMember.getTid() : null);
        dest.writeString(this.teamMember != null ? this.teamMember.getAccount() : null);
    }

    /**
     * Reads fields in the exact order writeToParcel wrote them, so a new field must be added at
     * the same position in both methods.
     */
    protected TeamMemberBean(Parcel in) {
        this.displayName = in.readString();
        this.character = in.readString();
        this.initial = in.readString();
        this.selected = in.readByte() != 0;
        String tid = in.readString();
        String account = in.readString();
        // When teamMember was null, both ids were written as null, so the member stays null and no
        // lookup is made.
        if (tid != null && account != null) {
            this.teamMember = TeamDataCache.getInstance().getTeamMember(tid, account);
        }
    }

    /**
     * Required by Parcelable; the framework uses it to rebuild single beans and arrays of them.
     */
    public static final Creator<TeamMemberBean> CREATOR = new Creator<TeamMemberBean>() {
        @Override
        public TeamMemberBean createFromParcel(Parcel source) {
            return new TeamMemberBean(source);
        }

        @Override
        public TeamMemberBean[] newArray(int size) {
            return new TeamMemberBean[size];
        }
    };

    public void setCharacter(String character) {
        this.character = character;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public TeamMember getTeamMember() {
        return teamMember;
    }

    public void setTeamMember(TeamMember teamMember) {
        this.teamMember = teamMember;
    }
}
