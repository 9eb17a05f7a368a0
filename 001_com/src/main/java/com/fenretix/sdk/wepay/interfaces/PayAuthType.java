/*
 * Lists payment verification methods with a display description, plus UNKNOWN for anything else.
 * toEnum maps names to constants with a caller-chosen fallback, and Parcel transport uses the
 * ordinal. The toWbxHttpServerStandardEnum pair reduces the forced variants to their base kinds.
 */
package com.fenretix.sdk.wepay.interfaces;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenretix.sdk.wepay.utlis.PLogUtil;

public enum PayAuthType implements Parcelable {
    PAY_PASSWORD("默认密码"), FORCE_PAY_PASSWORD("强制密码"), FACE_SCAN("刷脸"), FORCE_FACE_SCAN("强制刷脸"), FINGERPRINT("指纹"), UNKNOWN("");


    private final String description;

    PayAuthType(String description) {
        this.description = description;
    }

    public static PayAuthType toEnum(String name) {
        // Defaults to PAY_PASSWORD, so a null or unrecognised name is treated as the ordinary
        // password rather than as UNKNOWN.
        return toEnum(name, PAY_PASSWORD);
    }

    public static PayAuthType toEnum(String name,PayAuthType type) {
        try {
            return PayAuthType.valueOf(name);
        } catch (Throwable tr) {
            PLogUtil.w(String.format("Cannot be convert '%s' to %s enum", name, PayAuthType.class.getSimpleName()));
            // Returns the caller's fallback, which may itself be null.
            return type;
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

    public static final Parcelable.Creator<PayAuthType> CREATOR = new Parcelable.Creator<PayAuthType>() {
        @Override
        public PayAuthType createFromParcel(Parcel source) {
            return PayAuthType.values()[source.readInt()];
        }

        @Override
        public PayAuthType[] newArray(int size) {
            return new PayAuthType[size];
        }
    };

    public String getDescription() {
        return description;
    }

    public PayAuthType toWbxHttpServerStandardEnum() {
        // Example: FORCE_PAY_PASSWORD becomes PAY_PASSWORD and FORCE_FACE_SCAN becomes FACE_SCAN,
        // while FINGERPRINT and UNKNOWN both fall through to UNKNOWN.
        if (this == PAY_PASSWORD || this == FORCE_PAY_PASSWORD) return PAY_PASSWORD;
        if (this == FACE_SCAN || this == FORCE_FACE_SCAN) return FACE_SCAN;
        return UNKNOWN;
    }

    public PayAuthType toWbxHttpServerStandardEnum(PayAuthType defValue) {
        if (this == PAY_PASSWORD || this == FORCE_PAY_PASSWORD) return PAY_PASSWORD;
        if (this == FACE_SCAN || this == FORCE_FACE_SCAN) return FACE_SCAN;
        // Same collapsing as the no-argument form, but FINGERPRINT and UNKNOWN yield defValue
        // instead.
        return defValue;
    }
}
