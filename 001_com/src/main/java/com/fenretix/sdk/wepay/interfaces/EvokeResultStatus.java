/*
 * Three-valued business outcome that can be looked up by name through toEnum or carried through a
 * Parcel as its ordinal.
 */
package com.fenretix.sdk.wepay.interfaces;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenretix.sdk.wepay.utlis.PLogUtil;

/**
 * Description: 业务结果的枚举
 */
public enum EvokeResultStatus implements Parcelable {
    SUCCESS, FAILED, NONE;

    /***
     * Description: 根据字符串获取EvokeResultStatus枚举，无法转换时返回null
     */
    public static EvokeResultStatus toEnum(String name) {
        try {
            // A null or misspelled name makes valueOf throw; the catch logs it and returns null,
            // not NONE.
            return EvokeResultStatus.valueOf(name);
        } catch (Throwable tr) {
            PLogUtil.w(String.format("Cannot be convert '%s' to %s enum", name, EvokeResultStatus.class.getSimpleName()));
            return null;
        }
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.ordinal());
    }

    public static final Creator<EvokeResultStatus> CREATOR = new Creator<EvokeResultStatus>() {
        @Override
        public EvokeResultStatus createFromParcel(Parcel source) {
            // Reads back the ordinal written by writeToParcel, so 0, 1 and 2 map to SUCCESS,
            // FAILED and NONE, and any other number throws.
            return EvokeResultStatus.values()[source.readInt()];
        }

        @Override
        public EvokeResultStatus[] newArray(int size) {
            return new EvokeResultStatus[size];
        }
    };
}
