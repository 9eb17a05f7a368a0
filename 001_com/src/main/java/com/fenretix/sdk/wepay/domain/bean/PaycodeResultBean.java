/*
 * Holds one generated pay code (batch, expiry, code text and a sequence number) as an immutable
 * value that can be sorted by its sequence and passed through an Android Parcel. The two
 * constructors build it either from explicit values or from a Parcel written by writeToParcel, so
 * both sides must agree on field order.
 */
package com.fenretix.sdk.wepay.domain.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PaycodeResultBean implements Comparable<PaycodeResultBean>, Parcelable {

    /**
     * Rebuilds instances through the Parcel constructor; newArray only allocates an empty array of
     * the requested size.
     */
    public static final Creator<PaycodeResultBean> CREATOR = new Creator<PaycodeResultBean>() {
        @Override
        public PaycodeResultBean createFromParcel(Parcel source) {
            return new PaycodeResultBean(source);
        }

        @Override
        public PaycodeResultBean[] newArray(int size) {
            return new PaycodeResultBean[size];
        }
    };

    private final String batchNo;
    private final String expireTime;
    private final String codeData;
    private final long codeOrder;

    /**
     * Reads batchNo, expireTime, codeData, then codeOrder, exactly the order writeToParcel writes
     * them; reordering either side shifts every later field.
     */
    public PaycodeResultBean(Parcel parcel) {
        this.batchNo = parcel.readString();
        this.expireTime = parcel.readString();
        this.codeData = parcel.readString();
        this.codeOrder = parcel.readLong();
    }

    public PaycodeResultBean(String batchNo, String expireTime, String codeData, long codeOrder) {
        this.batchNo = batchNo;
        this.expireTime = expireTime;
        this.codeData = codeData;
        this.codeOrder = codeOrder;
    }

    @Override
    public int compareTo(PaycodeResultBean o) {
        return Long.compare(this.codeOrder, o.codeOrder);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getBatchNo() {
        return batchNo;
    }

    public String getCodeData() {
        return codeData;
    }

    public long getCodeOrder() {
        return codeOrder;
    }

    public String getExpireTime() {
        return expireTime;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.batchNo);
        dest.writeString(this.expireTime);
        dest.writeString(this.codeData);
        dest.writeLong(this.codeOrder);
    }
}
