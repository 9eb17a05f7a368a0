/*
 * Holds a card lookup response with a message, a return code and a nested result describing a bank
 * card. Both levels are parcelled for passing between Android components. writeToParcel and the
 * protected Parcel constructor must agree on field order and field type. The nested ResultEntity
 * is embedded with writeParcelable and rebuilt through its own CREATOR.
 */
package com.velsanor.talk.ui.wallet.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class BankCardInfoBean implements Parcelable {

    private String msg;
    private ResultEntity result;
    private String retCode;

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public String getRetCode() {
        return retCode;
    }

    public void setResult(ResultEntity result) {
        this.result = result;
    }

    public String getMsg() {
        return msg;
    }

    public ResultEntity getResult() {
        return result;
    }

    public static class ResultEntity implements Parcelable {

        private String bank;
        private String bin;
        /**
         * int fields default to 0 when never set and cannot hold values beyond 2147483647, so a
         * larger number cannot be stored here.
         */
        private int binNumber;
        private String cardName;
        private int cardNumber;
        private String cardType;

        public void setBank(String bank) {
            this.bank = bank;
        }

        public void setBin(String bin) {
            this.bin = bin;
        }

        public void setBinNumber(int binNumber) {
            this.binNumber = binNumber;
        }

        public void setCardName(String cardName) {
            this.cardName = cardName;
        }

        public void setCardNumber(int cardNumber) {
            this.cardNumber = cardNumber;
        }

        public void setCardType(String cardType) {
            this.cardType = cardType;
        }

        public String getBank() {
            return bank;
        }

        public String getBin() {
            return bin;
        }

        public int getBinNumber() {
            return binNumber;
        }

        public String getCardName() {
            return cardName;
        }

        public int getCardNumber() {
            return cardNumber;
        }

        public String getCardType() {
            return cardType;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Strings and ints are interleaved; the Parcel constructor must call readString and
            // readInt in exactly this sequence, since reading an int where a string was written
            // shifts every later field.
            dest.writeString(this.bank);
            dest.writeString(this.bin);
            dest.writeInt(this.binNumber);
            dest.writeString(this.cardName);
            dest.writeInt(this.cardNumber);
            dest.writeString(this.cardType);
        }

        public ResultEntity() {
        }

        /**
         * Reads bank, bin, binNumber, cardName, cardNumber and cardType, mirroring writeToParcel;
         * adding a field means appending it at the same position in both methods.
         */
        protected ResultEntity(Parcel in) {
            this.bank = in.readString();
            this.bin = in.readString();
            this.binNumber = in.readInt();
            this.cardName = in.readString();
            this.cardNumber = in.readInt();
            this.cardType = in.readString();
        }

        public static final Creator<ResultEntity> CREATOR = new Creator<ResultEntity>() {
            @Override
            public ResultEntity createFromParcel(Parcel source) {
                return new ResultEntity(source);
            }

            @Override
            public ResultEntity[] newArray(int size) {
                return new ResultEntity[size];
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
        // The nested result is written between msg and retCode, so the constructor must read it
        // second; a null result is written as a null marker and read back as null.
        dest.writeParcelable(this.result, flags);
        dest.writeString(this.retCode);
    }

    public BankCardInfoBean() {
    }

    protected BankCardInfoBean(Parcel in) {
        this.msg = in.readString();
        // ResultEntity's class loader resolves the class name written by writeParcelable.
        this.result = in.readParcelable(ResultEntity.class.getClassLoader());
        this.retCode = in.readString();
    }

    public static final Creator<BankCardInfoBean> CREATOR = new Creator<BankCardInfoBean>() {
        @Override
        public BankCardInfoBean createFromParcel(Parcel source) {
            return new BankCardInfoBean(source);
        }

        @Override
        public BankCardInfoBean[] newArray(int size) {
            return new BankCardInfoBean[size];
        }
    };
}
