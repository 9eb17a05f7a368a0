/*
 * Describes a payment choice by a mode string, a display name and, optionally, a bank card list
 * entry from BankCardBean, and can be passed between Android components as a Parcel. The card
 * entry is nested with writeParcelable and restored with readParcelable, so the card type's own
 * Parcelable code decides how its fields travel. The order is mode, modeName, card entry, and it
 * must stay the same in both the writer and the constructor.
 */
package com.velsanor.talk.ui.wallet.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.velsanor.talk.bean.BankCardBean;

public class PaymentModeBean implements Parcelable {

    public PaymentModeBean() {
    }

    private String mode;
    private String modeName;
    private BankCardBean.ResultDataEntity.ListEntity mListEntity;

    public String getMode() {
        return mode;
    }

    public String getModeName() {
        return modeName;
    }

    public BankCardBean.ResultDataEntity.ListEntity getMListEntity() {
        return mListEntity;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mode);
        dest.writeString(this.modeName);
        // Passes 0 to the nested write instead of the incoming flags; a null card entry is written
        // as a null marker and reads back as null.
        dest.writeParcelable(this.mListEntity, 0);
    }

    protected PaymentModeBean(Parcel in) {
        this.mode = in.readString();
        this.modeName = in.readString();
        // The card class's loader lets readParcelable resolve the nested ListEntity type and its
        // CREATOR.
        this.mListEntity = in.readParcelable(BankCardBean.ResultDataEntity.ListEntity.class.getClassLoader());
    }

    public static final Parcelable.Creator<PaymentModeBean> CREATOR = new Parcelable.Creator<PaymentModeBean>() {
        @Override
        public PaymentModeBean createFromParcel(Parcel source) {
            return new PaymentModeBean(source);
        }

        @Override
        public PaymentModeBean[] newArray(int size) {
            return new PaymentModeBean[size];
        }
    };

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setModeName(String modeName) {
        this.modeName = modeName;
    }

    public void setMListEntity(BankCardBean.ResultDataEntity.ListEntity listEntity) {
        mListEntity = listEntity;
    }
}
