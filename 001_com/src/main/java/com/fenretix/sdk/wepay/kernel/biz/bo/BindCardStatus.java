/*
 * Card-binding state with a display description, where UNKNOWN carries an empty one; values are
 * written to and read from a Parcel by ordinal.
 */
package com.fenretix.sdk.wepay.kernel.biz.bo;

import android.os.Parcel;
import android.os.Parcelable;

public enum BindCardStatus implements Parcelable {
    UNKNOWN(""),
    UNBIND("未绑定"),
    BIND("已绑定");

    private final String desc;

    BindCardStatus(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The ordinals are UNKNOWN 0, UNBIND 1 and BIND 2, and createFromParcel indexes values()
        // with the stored int. The constant order must stay fixed for parcelled data to decode to
        // the same state.
        dest.writeInt(ordinal());
    }

    public static final Creator<BindCardStatus> CREATOR = new Creator<BindCardStatus>() {
        @Override
        public BindCardStatus createFromParcel(Parcel in) {
            return BindCardStatus.values()[in.readInt()];
        }

        @Override
        public BindCardStatus[] newArray(int size) {
            return new BindCardStatus[size];
        }
    };
}
