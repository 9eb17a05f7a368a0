/*
 * Enumerates payment authentication modes, each with a display description, and converts from
 * PayAuthType or a name string, falling back to UNKNOWN with a warning. It is parcelled by
 * ordinal, and toWbxHttpServerStandardEnum collapses the forced variants onto their base modes.
 */
package com.fenretix.sdk.wepay.kernel.biz;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenretix.sdk.wepay.interfaces.PayAuthType;
import com.fenretix.sdk.wepay.utlis.PLogUtil;

public enum PayAuthTypeBizProxy implements Parcelable {
    PAY_PASSWORD("默认密码"),
    FORCE_PAY_PASSWORD("强制密码"),

    FACE_SCAN("刷脸"),
    FORCE_FACE_SCAN("强制刷脸"),
    FINGERPRINT("指纹"),

    KAPTCHA_AUTH("短验认证"),
    NEED_KAPTCHA("短验确认"),

    UNKNOWN("");

    /**
     * Matches by constant name, so a PayAuthType constant with no same-named constant here yields
     * UNKNOWN.
     */
    public static PayAuthTypeBizProxy toEnum(PayAuthType type) {
        try {
            return valueOf(type.name());
        } catch (Throwable e) {
            PLogUtil.w(String.format("Cannot be convert '%s' to %s enum", type.name(), PayAuthTypeBizProxy.class.getSimpleName()));
        }
        return UNKNOWN;
    }

    /**
     * A null or unmatched string makes valueOf throw; the throw is caught and the result is
     * UNKNOWN.
     */
    public static PayAuthTypeBizProxy toEnum(String enumStr) {
        try {
            return PayAuthTypeBizProxy.valueOf(enumStr);
        } catch (Throwable e) {
            PLogUtil.w(String.format("Cannot be convert '%s' to %s enum", enumStr, PayAuthTypeBizProxy.class.getSimpleName()));
        }
        return UNKNOWN;
    }

    /**
     * Reads back the ordinal written by writeToParcel, so inserting or reordering constants
     * changes what parcelled values decode to; an out-of-range int throws.
     */
    public static final Creator<PayAuthTypeBizProxy> CREATOR = new Creator<PayAuthTypeBizProxy>() {
        @Override
        public PayAuthTypeBizProxy createFromParcel(Parcel in) {
            return PayAuthTypeBizProxy.values()[in.readInt()];
        }

        @Override
        public PayAuthTypeBizProxy[] newArray(int size) {
            return new PayAuthTypeBizProxy[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    private final String description;

    PayAuthTypeBizProxy(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    /**
     * valueOf on this constant's own name resolves back to this same constant.
     */
    public PayAuthTypeBizProxy parse() {
        try {
            return valueOf(name());
        } catch (Throwable e) {
            PLogUtil.w(String.format("Cannot be convert '%s' to %s enum", name(), PayAuthTypeBizProxy.class.getSimpleName()));
        }
        return UNKNOWN;
    }

    public PayAuthTypeBizProxy toWbxHttpServerStandardEnum() {
        return toWbxHttpServerStandardEnum(UNKNOWN);
    }

    /**
     * FORCE_PAY_PASSWORD maps to PAY_PASSWORD and FORCE_FACE_SCAN maps to FACE_SCAN; FINGERPRINT,
     * both KAPTCHA modes and UNKNOWN return otherType.
     */
    public PayAuthTypeBizProxy toWbxHttpServerStandardEnum(PayAuthTypeBizProxy otherType) {
        if (this == PAY_PASSWORD || this == FORCE_PAY_PASSWORD) {
            return PAY_PASSWORD;
        } else if (this == FACE_SCAN || this == FORCE_FACE_SCAN) {
            return FACE_SCAN;
        } else {
            return otherType;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.ordinal());
    }
}
