/*
 * Models a reply made of a message, a code and a result that holds a status and a DataEntity of
 * four strings: expiretime, tradeno, fee and variate. All three levels are Parcelable, and each
 * level passes its nested object to writeParcelable and readParcelable. The outer object writes
 * msg before code, the reverse of BankPayResponse and StateResponse. Each class's reader must
 * therefore be kept in step with its own writer, not copied from another class.
 */
package com.velsanor.talk.ui.wallet.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SMSVerifyResponse implements Parcelable{

    /**
     * Gives callers and reflective parsers an empty instance to fill through the setters; the
     * Parcel constructor is used only by CREATOR.
     */
    public SMSVerifyResponse() {
    }

    private String msg;
    private String code;

    private ResultDataEntity resultData;

    public void setCode(String code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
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
        // Writes msg, then code, then the nested result; the Parcel constructor reads the same
        // sequence, so msg must stay first on both sides.
        dest.writeString(this.msg);
        dest.writeString(this.code);
        dest.writeParcelable(this.resultData, flags);
    }

    protected SMSVerifyResponse(Parcel in) {
        this.msg = in.readString();
        this.code = in.readString();
        // The nested class's loader lets readParcelable find ResultDataEntity's CREATOR; a null
        // result written earlier comes back as null.
        this.resultData = in.readParcelable(ResultDataEntity.class.getClassLoader());
    }

    public static final Parcelable.Creator<SMSVerifyResponse> CREATOR = new Parcelable.Creator<SMSVerifyResponse>() {
        @Override
        public SMSVerifyResponse createFromParcel(Parcel source) {
            return new SMSVerifyResponse(source);
        }

        @Override
        public SMSVerifyResponse[] newArray(int size) {
            return new SMSVerifyResponse[size];
        }
    };

    public void setResultData(ResultDataEntity resultData) {
        this.resultData = resultData;
    }

    public String getMsg() {
        return msg;
    }

    public String getCode() {
        return code;
    }

    /**
     * Wraps the verification result: status as a String and the details in data. Either can be
     * null after parsing or unparceling, and the getters return that null unchanged.
     */
    public static class ResultDataEntity implements Parcelable {

        public ResultDataEntity() {
        }


        private DataEntity data;
        private String status;

        public void setData(DataEntity data) {
            this.data = data;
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
            // data goes before status; the Parcel constructor reads data first, then status, and
            // the two must stay in this relative order.
            dest.writeParcelable(this.data, flags);
            dest.writeString(this.status);
        }

        protected ResultDataEntity(Parcel in) {
            this.data = in.readParcelable(DataEntity.class.getClassLoader());
            this.status = in.readString();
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

        public void setStatus(String status) {
            this.status = status;
        }

        public DataEntity getData() {
            return data;
        }

        /**
         * Holds four strings with no parsing, so fee and expiretime stay as raw text and any
         * conversion is done by the caller.
         */
        public static class DataEntity implements Parcelable {

            public DataEntity() {
            }

            private String expiretime;
            private String tradeno;
            private String fee;
            private String variate;

            public void setExpiretime(String expiretime) {
                this.expiretime = expiretime;
            }

            public void setFee(String fee) {
                this.fee = fee;
            }

            public void setTradeno(String tradeno) {
                this.tradeno = tradeno;
            }

            public void setVariate(String variate) {
                this.variate = variate;
            }

            public String getTradeno() {
                return tradeno;
            }

            public String getVariate() {
                return variate;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // The order is expiretime, tradeno, fee, variate; the constructor reads back the
                // same sequence, so, for example, the second string read always lands in tradeno.
                dest.writeString(this.expiretime);
                dest.writeString(this.tradeno);
                dest.writeString(this.fee);
                dest.writeString(this.variate);
            }

            protected DataEntity(Parcel in) {
                this.expiretime = in.readString();
                this.tradeno = in.readString();
                this.fee = in.readString();
                this.variate = in.readString();
            }

            public static final Creator<DataEntity> CREATOR = new Creator<DataEntity>() {
                @Override
                public DataEntity createFromParcel(Parcel source) {
                    return new DataEntity(source);
                }

                @Override
                public DataEntity[] newArray(int size) {
                    return new DataEntity[size];
                }
            };

            public String getExpiretime() {
                return expiretime;
            }

            public String getFee() {
                return fee;
            }
        }
    }
}
