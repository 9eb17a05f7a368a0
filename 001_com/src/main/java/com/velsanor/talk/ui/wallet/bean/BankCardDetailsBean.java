/*
 * Carries a response code, a message and a nested card name and bank code, and moves them between
 * Android components as a Parcelable. writeToParcel writes the fields in a fixed order, and the
 * protected Parcel constructor, reached through CREATOR, reads them back in that same order. The
 * nested type follows the same pattern and is embedded with writeParcelable.
 */
package com.velsanor.talk.ui.wallet.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class BankCardDetailsBean implements Parcelable {

    private String msg;
    private String code;
    private ResultDataEntity resultData;

    public void setCode(String code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setResultData(ResultDataEntity resultData) {
        this.resultData = resultData;
    }

    public String getMsg() {
        return msg;
    }

    public String getCode() {
        return code;
    }

    public ResultDataEntity getResultData() {
        return resultData;
    }

    public static class ResultDataEntity implements Parcelable {

        private String cardname;
        private String bankcode;

        public void setBankcode(String bankcode) {
            this.bankcode = bankcode;
        }

        public void setCardname(String cardname) {
            this.cardname = cardname;
        }

        public String getBankcode() {
            return bankcode;
        }

        public String getCardname() {
            return cardname;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Order matters: the Parcel constructor reads cardname first, then bankcode; swapping
            // either side would put each value in the other field.
            dest.writeString(this.cardname);
            dest.writeString(this.bankcode);
        }

        public ResultDataEntity() {
        }

        protected ResultDataEntity(Parcel in) {
            this.cardname = in.readString();
            this.bankcode = in.readString();
        }

        public static final Creator<ResultDataEntity> CREATOR = new Creator<ResultDataEntity>() {
            @Override
            public ResultDataEntity createFromParcel(Parcel source) {
                return new ResultDataEntity(source);
            }

            @Override
            public ResultDataEntity[] newArray(int size) {
                return new ResultDataEntity[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.msg);
        dest.writeString(this.code);
        // writeParcelable records the class name before the data and writes a null marker when
        // resultData is null, so a missing result round-trips as null.
        dest.writeParcelable(this.resultData, flags);
    }

    public BankCardDetailsBean() {
    }

    protected BankCardDetailsBean(Parcel in) {
        this.msg = in.readString();
        this.code = in.readString();
        // The class loader lets readParcelable find ResultDataEntity from the class name written
        // by writeParcelable; this read must stay third to match the write order.
        this.resultData = in.readParcelable(ResultDataEntity.class.getClassLoader());
    }

    /**
     * Android finds this field by the name CREATOR when unparceling, so it must stay public static
     * final.
     */
    public static final Creator<BankCardDetailsBean> CREATOR = new Creator<BankCardDetailsBean>() {
        @Override
        public BankCardDetailsBean createFromParcel(Parcel source) {
            return new BankCardDetailsBean(source);
        }

        @Override
        public BankCardDetailsBean[] newArray(int size) {
            return new BankCardDetailsBean[size];
        }
    };
}
