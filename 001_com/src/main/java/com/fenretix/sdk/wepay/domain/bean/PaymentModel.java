/*
 * Lists the payment source choices and moves them across Parcels as their ordinal; toEnum maps a
 * name string to a constant and falls back to ALL.
 */
package com.fenretix.sdk.wepay.domain.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenretix.sdk.wepay.utlis.PLogUtil;
import com.fenretix.utils.annotation.Description;

public enum PaymentModel implements Parcelable {

    @Description("全部")
    ALL,

    @Description("余额")
    BALANCE,

    @Description("银行卡, 移动端自用")
    BANK_CARD,

    @Description("固定卡,默认使用卡列表第一张可用的卡")
    FIX_CARD,

    ;

    public static final Parcelable.Creator<PaymentModel> CREATOR = new Parcelable.Creator<PaymentModel>() {
        @Override
        public PaymentModel createFromParcel(Parcel source) {
            // Looks up the constant by the int that writeToParcel wrote, so writer and reader need
            // the same constant order; inserting or reordering constants changes the ordinals.
            return PaymentModel.values()[source.readInt()];
        }

        @Override
        public PaymentModel[] newArray(int size) {
            return new PaymentModel[size];
        }
    };

    /**
     * valueOf needs the exact constant name, so "balance" or null both land in the catch and
     * return ALL after a warning.
     */
    public static PaymentModel toEnum(String value) {
        try {
            return PaymentModel.valueOf(value);
        } catch (Throwable e) {
            PLogUtil.w(String.format("Cannot be convert '%s' to %s enum", value, PaymentModel.class.getSimpleName()));
            return PaymentModel.ALL;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ordinal());
    }
}
