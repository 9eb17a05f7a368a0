/*
 * States of the password-free payment feature, each with a numeric type and a description;
 * parcelling uses the ordinal.
 */
package com.fenretix.sdk.wepay.kernel.biz.bo;

import android.os.Parcel;
import android.os.Parcelable;

public enum CheckPaycodeType implements Parcelable {
    UNKNOWN(0,"未知"),
    ENABLE(1, "已开通"),
    DISABLE(2, "未开通"),
    CHECK_OPENING(3, "开通中"),
    ;
    private final int type;
    private final String description;

    CheckPaycodeType(int type, String description) {
        this.type = type;
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public int getType() {
        return type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // For each constant here the type equals the ordinal (UNKNOWN 0 to CHECK_OPENING 3), but
        // the ordinal is what is stored. Inserting a constant in the middle would make them
        // diverge and change how existing parcels decode.
        dest.writeInt(ordinal());
    }

    public static final Creator<CheckPaycodeType> CREATOR = new Creator<CheckPaycodeType>() {
        @Override
        public CheckPaycodeType createFromParcel(Parcel in) {
            return CheckPaycodeType.values()[in.readInt()];
        }

        @Override
        public CheckPaycodeType[] newArray(int size) {
            return new CheckPaycodeType[size];
        }
    };
}
