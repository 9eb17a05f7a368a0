/*
 * Carries a reply made of a message, a code and a nested result that holds a single balance kept
 * as a String, and can be passed between Android components as a Parcel. writeToParcel and the
 * protected Parcel constructor form a pair. The outer object writes code and msg, then hands the
 * nested entity to its own writeToParcel. The CREATOR fields let Android rebuild both levels,
 * reading in that same order.
 */
package com.velsanor.talk.ui.wallet.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class WalletBalanceResponse implements Parcelable {

    public WalletBalanceResponse() {
    }

    private String msg;
    private String code;

    private ResultDataEntity resultData;

    public String getMsg() {
        return msg;
    }

    public String getCode() {
        return code;
    }

    public ResultDataEntity getResultData() {
        return resultData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A Parcel stores values by position, with no field keys, so the Parcel constructor must
        // read code, then msg, then the nested entity; swapping any two reads would put one value
        // into the other's field.
        dest.writeString(this.code);
        dest.writeString(this.msg);
        dest.writeParcelable(this.resultData, flags);
    }

    protected WalletBalanceResponse(Parcel in) {
        this.code = in.readString();
        this.msg = in.readString();
        // Passing the nested class's loader lets readParcelable find ResultDataEntity and its
        // CREATOR; a resultData that was null when written reads back as null.
        this.resultData = in.readParcelable(ResultDataEntity.class.getClassLoader());
    }

    public static final Parcelable.Creator<WalletBalanceResponse> CREATOR = new Parcelable.Creator<WalletBalanceResponse>() {
        @Override
        public WalletBalanceResponse createFromParcel(Parcel source) {
            return new WalletBalanceResponse(source);
        }

        @Override
        public WalletBalanceResponse[] newArray(int size) {
            return new WalletBalanceResponse[size];
        }
    };

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setResultData(ResultDataEntity resultData) {
        this.resultData = resultData;
    }

    public static class ResultDataEntity implements Parcelable {

        /**
         * The balance stays a String, so any number parsing or formatting is left to the caller.
         */
        private String balance;

        public ResultDataEntity() {
        }

        public String getBalance() {
            return balance;
        }

        public void setBalance(String balance) {
            this.balance = balance;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.balance);
        }

        protected ResultDataEntity(Parcel in) {
            this.balance = in.readString();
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
}
