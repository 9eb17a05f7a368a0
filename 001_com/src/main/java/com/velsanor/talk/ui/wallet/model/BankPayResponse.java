/*
 * Models a payment reply made of a message, a code and a result. The result holds an html string,
 * a status and a DataEntity of payment strings such as tradeno, prepayid, noncestr, timestamp and
 * signstr. Each of the three levels is Parcelable. Each writeToParcel calls writeParcelable on the
 * next level down, and each Parcel constructor reads back in the same order. The full parcel runs
 * code, msg, then data, html, status, then the eleven data strings. The Gson SerializedName on
 * packageX ties that field to the JSON key package.
 */
package com.velsanor.talk.ui.wallet.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class BankPayResponse implements Parcelable  {

    /**
     * The public no-argument constructor gives callers and reflective parsers an empty instance to
     * fill through the setters; the protected Parcel constructor is reached only through CREATOR.
     */
    public BankPayResponse() {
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
        // The order is code, msg, resultData, and the Parcel constructor below must read in
        // exactly this order because Parcel values are positional.
        dest.writeString(this.code);
        dest.writeString(this.msg);
        dest.writeParcelable(this.resultData, flags);
    }

    protected BankPayResponse(Parcel in) {
        this.code = in.readString();
        this.msg = in.readString();
        // Passing ResultDataEntity's class loader lets readParcelable locate that class and its
        // CREATOR; if resultData was null when written, it comes back as null.
        this.resultData = in.readParcelable(ResultDataEntity.class.getClassLoader());
    }

    /**
     * Android looks this static field up by the exact name CREATOR when unparceling, so renaming
     * it breaks the rebuilding of this type.
     */
    public static final Parcelable.Creator<BankPayResponse> CREATOR = new Parcelable.Creator<BankPayResponse>() {
        @Override
        public BankPayResponse createFromParcel(Parcel source) {
            return new BankPayResponse(source);
        }

        @Override
        public BankPayResponse[] newArray(int size) {
            return new BankPayResponse[size];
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
     * Groups the payment payload: data holds the payment parameters, and html and status are plain
     * strings returned alongside them; any of the three may be null.
     */
    public static class ResultDataEntity implements Parcelable {

        private DataEntity data;
        private String html;
        private String status;

        public ResultDataEntity() {
        }

        public void setData(DataEntity data) {
            this.data = data;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getStatus() {
            return status;
        }

        public void setHtml(String html) {
            this.html = html;
        }

        public String getHtml() {
            return html;
        }

        public DataEntity getData() {
            return data;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // data goes first, then html, then status; the Parcel constructor reads data first for
            // the same positional reason, and changing only one side shifts every later value.
            dest.writeParcelable(this.data, flags);
            dest.writeString(this.html);
            dest.writeString(this.status);
        }

        protected ResultDataEntity(Parcel in) {
            this.data = in.readParcelable(DataEntity.class.getClassLoader());
            this.html = in.readString();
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

        /**
         * Holds the payment parameters as Strings; nothing here parses or checks them, so a key
         * missing from the source simply leaves its field null.
         */
        public static class DataEntity implements Parcelable {

            public DataEntity() {
            }

            private String tradeno;
            private String variate;
            private String signstr;
            private String fee;
            private String expiretime;
            private String prepayid;
            private String appid;
            private String partnerid;
            private String noncestr;
            private String timestamp;


            public void setAppid(String appid) {
                this.appid = appid;
            }

            public void setExpiretime(String expiretime) {
                this.expiretime = expiretime;
            }

            public void setFee(String fee) {
                this.fee = fee;
            }

            public void setNoncestr(String noncestr) {
                this.noncestr = noncestr;
            }

            /**
             * package is a reserved word in Java, so the field is named packageX, and this
             * annotation maps it to the JSON key package when Gson reads or writes the object.
             */
            @SerializedName("package")
            private String packageX;

            public void setPackageX(String packageX) {
                this.packageX = packageX;
            }

            public void setPartnerid(String partnerid) {
                this.partnerid = partnerid;
            }

            public void setPrepayid(String prepayid) {
                this.prepayid = prepayid;
            }

            public void setSignstr(String signstr) {
                this.signstr = signstr;
            }

            public void setTimestamp(String timestamp) {
                this.timestamp = timestamp;
            }

            public void setTradeno(String tradeno) {
                this.tradeno = tradeno;
            }

            public void setVariate(String variate) {
                this.variate = variate;
            }

            public String getSignstr() {
                return signstr;
            }

            public String getTimestamp() {
                return timestamp;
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
                dest.writeString(this.tradeno);
                dest.writeString(this.variate);
                dest.writeString(this.signstr);
                dest.writeString(this.fee);
                dest.writeString(this.expiretime);
                dest.writeString(this.prepayid);
                dest.writeString(this.appid);
                dest.writeString(this.partnerid);
                dest.writeString(this.noncestr);
                dest.writeString(this.timestamp);
                // packageX is written last, after timestamp, and the constructor reads it last as
                // well; a new field must be added at the same position in both methods, or every
                // value after it shifts.
                dest.writeString(this.packageX);

            }

            protected DataEntity(Parcel in) {
                this.tradeno = in.readString();
                this.variate = in.readString();
                this.signstr = in.readString();
                this.fee = in.readString();
                this.expiretime = in.readString();
                this.prepayid = in.readString();
                this.appid = in.readString();
                this.partnerid = in.readString();
                this.noncestr = in.readString();
                this.timestamp = in.readString();
                // Reads the eleven strings in the order writeToParcel wrote them; for example, the
                // tenth readString fills timestamp because timestamp was the tenth string written.
                this.packageX = in.readString();
            }

            /**
             * DataEntity is restored through this creator when ResultDataEntity calls
             * readParcelable with DataEntity's class loader.
             */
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

            public String getAppid() {
                return appid;
            }

            public String getExpiretime() {
                return expiretime;
            }

            public String getFee() {
                return fee;
            }

            public String getNoncestr() {
                return noncestr;
            }

            public String getPackageX() {
                return packageX;
            }

            public String getPartnerid() {
                return partnerid;
            }

            public String getPrepayid() {
                return prepayid;
            }
        }
    }
}
