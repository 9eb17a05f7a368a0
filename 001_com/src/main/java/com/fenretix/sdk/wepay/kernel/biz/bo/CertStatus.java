/*
 * Certificate state with a description text, where UNKNOWN has an empty one; values pass through
 * Parcels as their ordinal.
 */
package com.fenretix.sdk.wepay.kernel.biz.bo;

import android.os.Parcel;
import android.os.Parcelable;

public enum CertStatus implements Parcelable {
    UNKNOWN(""),
    SAFE("证书安全"),
    INSTALL("证书安装"),
    UPDATE("证书更新"),
    ;

    private final String description;

    CertStatus(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The ordinals are UNKNOWN 0, SAFE 1, INSTALL 2 and UPDATE 3; createFromParcel reads the
        // int back through values(), so inserting or reordering constants shifts the meaning of
        // stored values.
        dest.writeInt(ordinal());
    }

    public static final Creator<CertStatus> CREATOR = new Creator<CertStatus>() {
        @Override
        public CertStatus createFromParcel(Parcel in) {
            return CertStatus.values()[in.readInt()];
        }

        @Override
        public CertStatus[] newArray(int size) {
            return new CertStatus[size];
        }
    };

}
