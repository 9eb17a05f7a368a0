package com.velsanor.talk.ui.redpacket.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Selectable member row that can be passed between screens as a Parcelable.
 */
public class TeamMemberBean implements Parcelable {

    private String displayName;
    private String character;
    private String initial;
    private boolean selected; //默认 false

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

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here must match the Parcel constructor exactly; reordering either side silently
     * swaps values.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.displayName);
        dest.writeString(this.character);
        dest.writeString(this.initial);
        // Parcel has no boolean write here, so selected travels as one byte: 1 for true, 0 for
        // false.
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
    }

    protected TeamMemberBean(Parcel in) {
        this.displayName = in.readString();
        this.character = in.readString();
        this.initial = in.readString();
        // Any non-zero byte reads back as true.
        this.selected = in.readByte() != 0;
    }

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
}
