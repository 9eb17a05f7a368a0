/*
 * Common pay code response fields (status, code, cause and error, all strings), shared by the
 * Paycode result subclasses and parcelled in that order.
 */
package com.fenretix.sdk.wepay.domain.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenretix.utils.extentions.StringX;

public class PaycodeBaseResultBean implements Parcelable {
    private final String status;
    private final String code;
    private final String cause;
    private final String error;

    public PaycodeBaseResultBean(String status, String code, String cause, String error) {
        this.status = status;
        this.code = code;
        this.cause = cause;
        this.error = error;
    }

    /**
     * Reads the four strings in write order. PaycodeGenerateResultBean calls this first and then
     * reads its own fields, so the base block must stay at the start of the parcel.
     */
    public PaycodeBaseResultBean(Parcel in) {
        status = in.readString();
        code = in.readString();
        cause = in.readString();
        error = in.readString();
    }

    public String getCause() {
        return cause;
    }

    public String getCode() {
        return code;
    }

    public String getError() {
        return error;
    }

    /**
     * Passes cause first and error second to StringX.or, giving one message text from the two
     * fields.
     */
    public String getSimpleMsg() {
        return StringX.or(getCause(), getError());
    }

    public String getStatus() {
        return status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(status);
        dest.writeString(code);
        dest.writeString(cause);
        dest.writeString(error);
    }

    /**
     * Always builds a base instance, so a subclass needs its own CREATOR to be rebuilt as itself.
     */
    public static final Parcelable.Creator<PaycodeBaseResultBean> CREATOR = new Creator<PaycodeBaseResultBean>() {
        @Override
        public PaycodeBaseResultBean createFromParcel(Parcel in) {
            return new PaycodeBaseResultBean(in);
        }

        @Override
        public PaycodeBaseResultBean[] newArray(int size) {
            return new PaycodeBaseResultBean[size];
        }
    };
}
