/*
 * Enum of merchant-facing outcomes that can be parsed from a string, sent through a Parcel by
 * ordinal and mapped to a StatusBizProxy value.
 */
package com.fenretix.sdk.wepay.domain.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenretix.sdk.wepay.kernel.biz.StatusBizProxy;
import com.fenretix.sdk.wepay.utlis.PLogUtil;

public enum MerchantStatus implements Parcelable {

    PROCESS("返回商户处理中"),
    SUCCESS("返回商户成功"),
    FAIL("返回商户失败"),
    FAILED("返回商户失败"),
    CANCEL("返回商户取消"),
    UNKNOWN("");

    /**
     * Reads the int written by writeToParcel and indexes values() with it, so constant order is
     * part of the parcel format. An out-of-range int throws ArrayIndexOutOfBoundsException.
     */
    public static final Creator<MerchantStatus> CREATOR = new Creator<MerchantStatus>() {
        @Override
        public MerchantStatus createFromParcel(Parcel in) {
            return MerchantStatus.values()[in.readInt()];
        }

        @Override
        public MerchantStatus[] newArray(int size) {
            return new MerchantStatus[size];
        }
    };
    private final String desc;

    MerchantStatus(String desc) {
        this.desc = desc;
    }

    /**
     * valueOf matches names exactly and is case-sensitive, and it throws for null or unknown
     * names. The catch logs a warning and returns UNKNOWN, so "SUCCESS" gives SUCCESS but
     * "success" or null gives UNKNOWN.
     */
    public static MerchantStatus toEnum(String origin) {
        try {
            return valueOf(origin);
        } catch (Throwable e) {
            PLogUtil.w(String.format("Cannot be convert '%s' to %s enum", origin, MerchantStatus.class.getSimpleName()));
            return UNKNOWN;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * FAIL and FAILED share one target, and UNKNOWN falls to the default, so it is also reported
     * as StatusBizProxy.FAIL.
     */
    public StatusBizProxy toStatusProxy() {
        switch (this) {
            case PROCESS:
                return StatusBizProxy.PROCESS;
            case SUCCESS:
                return StatusBizProxy.SUCCESS;
            case FAIL:
            case FAILED:
                return StatusBizProxy.FAIL;
            case CANCEL:
                return StatusBizProxy.CANCEL;
            default:
                return StatusBizProxy.FAIL;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ordinal());
    }
}
