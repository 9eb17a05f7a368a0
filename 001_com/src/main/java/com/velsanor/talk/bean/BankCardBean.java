package com.velsanor.talk.bean;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

/**
 * The user's bound bank cards and their holder (answer of the bank-card query).
 */
public class BankCardBean {
    /**
     * Status and message of the answer. resultData holds the cards.
     */
    private String code;
    private String msg;
    private ResultDataEntity resultData;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public ResultDataEntity getResultData() {
        return resultData;
    }

    public void setResultData(ResultDataEntity resultData) {
        this.resultData = resultData;
    }

    /**
     * Not Parcelable itself. Only its card and holder entries can go into an Intent.
     */
    public static class ResultDataEntity {
        private List<ListEntity> list;
        private UserEntity user;

        public List<ListEntity> getList() {
            return list;
        }

        public void setList(List<ListEntity> list) {
            this.list = list;
        }

        public UserEntity getUser() {
            return user;
        }

        public void setUser(UserEntity user) {
            this.user = user;
        }

        /** A bound card: cardNo is the full number the pay call sends, cardNumber the one shown. */
        public static class ListEntity implements Parcelable {
            private String id;
            private String bankName;
            private String bankcode;
            private String cardNo;
            private String cardNumber;
            private String phone;

            /**
             * No-argument constructor next to the Parcel one, for building an empty entry.
             */
            public ListEntity() {
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getBankName() {
                return bankName;
            }

            public void setBankName(String bankName) {
                this.bankName = bankName;
            }

            public String getBankcode() {
                return bankcode;
            }

            public void setBankcode(String bankcode) {
                this.bankcode = bankcode;
            }

            public String getCardNo() {
                return cardNo;
            }

            public void setCardNo(String cardNo) {
                this.cardNo = cardNo;
            }

            public String getCardNumber() {
                return cardNumber;
            }

            public void setCardNumber(String cardNumber) {
                this.cardNumber = cardNumber;
            }

            public String getPhone() {
                return phone;
            }

            public void setPhone(String phone) {
                this.phone = phone;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Write order must match the read order in ListEntity(Parcel), field for field.
                dest.writeString(this.id);
                dest.writeString(this.bankName);
                dest.writeString(this.bankcode);
                dest.writeString(this.cardNo);
                dest.writeString(this.cardNumber);
                dest.writeString(this.phone);
            }

            protected ListEntity(Parcel in) {
                // Reads in exactly the order writeToParcel wrote.
                this.id = in.readString();
                this.bankName = in.readString();
                this.bankcode = in.readString();
                this.cardNo = in.readString();
                this.cardNumber = in.readString();
                this.phone = in.readString();
            }

            /**
             * Required by Parcelable to rebuild entries from an Intent or Bundle.
             */
            public static final Creator<ListEntity> CREATOR = new Creator<ListEntity>() {
                @Override
                public ListEntity createFromParcel(Parcel source) {
                    return new ListEntity(source);
                }

                @Override
                public ListEntity[] newArray(int size) {
                    return new ListEntity[size];
                }
            };
        }

        /** The card holder the user was verified as. */
        public static class UserEntity implements Parcelable {
            private String name;
            private String realName;
            private String idcard;
            private String phone;

            public UserEntity() {
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getRealName() {
                return realName;
            }

            public void setRealName(String realName) {
                this.realName = realName;
            }

            public String getIdcard() {
                return idcard;
            }

            public void setIdcard(String idcard) {
                this.idcard = idcard;
            }

            public String getPhone() {
                return phone;
            }

            public void setPhone(String phone) {
                this.phone = phone;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Same rule as for the cards: this order must match UserEntity(Parcel).
                dest.writeString(this.name);
                dest.writeString(this.realName);
                dest.writeString(this.idcard);
                dest.writeString(this.phone);
            }

            protected UserEntity(Parcel in) {
                // Reads in the order writeToParcel wrote.
                this.name = in.readString();
                this.realName = in.readString();
                this.idcard = in.readString();
                this.phone = in.readString();
            }

            /**
             * Required by Parcelable to rebuild the holder.
             */
            public static final Creator<UserEntity> CREATOR = new Creator<UserEntity>() {
                @Override
                public UserEntity createFromParcel(Parcel source) {
                    return new UserEntity(source);
                }

                @Override
                public UserEntity[] newArray(int size) {
                    return new UserEntity[size];
                }
            };
        }
    }
}
