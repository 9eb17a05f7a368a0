/*
 * Pay code generation result that adds timing strings, a per-code show time, the pay code switch
 * and a list of PaycodeResultBean entries to the base response fields. It parcels itself by
 * writing the base block first and then its own fields, and the Parcel constructor reads them back
 * in the same order.
 */
package com.fenretix.sdk.wepay.domain.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class PaycodeGenerateResultBean extends PaycodeBaseResultBean implements Parcelable {
    private final String currentTime;
    private final String expireTime;
    private final String createTime;
    private final long eachShowTime;
    private final boolean payCodeSwitch;
    private final List<PaycodeResultBean> payCodes;

    public PaycodeGenerateResultBean(String currentTime,
                                     String expireTime,
                                     String createTime,
                                     long eachShowTime,
                                     boolean payCodeSwitch,
                                     List<PaycodeResultBean> payCodes,
                                     String status,
                                     String code,
                                     String cause,
                                     String error) {
        super(status, code, cause, error);
        this.currentTime = currentTime;
        this.expireTime = expireTime;
        this.createTime = createTime;
        this.eachShowTime = eachShowTime;
        this.payCodeSwitch = payCodeSwitch;
        this.payCodes = payCodes;
    }

    /**
     * super(in) must come first because the base writes its four strings before this class's
     * fields; reading in any other order would assign shifted values.
     */
    public PaycodeGenerateResultBean(Parcel in) {
        super(in);
        currentTime = in.readString();
        expireTime = in.readString();
        createTime = in.readString();
        eachShowTime = in.readLong();
        // The boolean is stored as one byte, 1 for true and 0 for false, and read back as
        // non-zero; for example, a written 1 becomes true.
        payCodeSwitch = in.readByte() != 0;
        // Uses PaycodeResultBean.CREATOR to rebuild each element; a null list written by
        // writeTypedList comes back as null.
        payCodes = in.createTypedArrayList(PaycodeResultBean.CREATOR);
    }

    public static final Creator<PaycodeGenerateResultBean> CREATOR = new Creator<PaycodeGenerateResultBean>() {
        @Override
        public PaycodeGenerateResultBean createFromParcel(Parcel in) {
            return new PaycodeGenerateResultBean(in);
        }

        @Override
        public PaycodeGenerateResultBean[] newArray(int size) {
            return new PaycodeGenerateResultBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getCurrentTime() {
        return currentTime;
    }

    public long getEachShowTime() {
        return eachShowTime;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public List<PaycodeResultBean> getPayCodes() {
        return payCodes;
    }

    public boolean isPayCodeSwitch() {
        return payCodeSwitch;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(currentTime);
        dest.writeString(expireTime);
        dest.writeString(createTime);
        dest.writeLong(eachShowTime);
        dest.writeByte((byte) (payCodeSwitch ? 1 : 0));
        // writeTypedList writes the size and then each element without its class name, which is
        // why the reader must name PaycodeResultBean.CREATOR.
        dest.writeTypedList(payCodes);
    }
}
