/*
 * Models a reply made of a message, a code and a result describing one order record through
 * twenty-three String fields, among them tradeno, fee, status, paytype and several time fields.
 * Every value is kept as text, and nothing here parses times or amounts. The outer writeToParcel
 * writes code and msg, then delegates to the nested entity. The nested entity's writeToParcel and
 * Parcel constructor list the fields in one shared order, and CREATOR fields rebuild each level.
 * The field declarations are scattered, but that parcel order, not the declaration order, fixes
 * where each value sits.
 */
package com.velsanor.talk.ui.wallet.model;

import android.os.Parcel;
import android.os.Parcelable;

public class StateResponse implements Parcelable {

    /**
     * Gives callers and reflective parsers an empty instance to fill through the setters; the
     * protected Parcel constructor serves only CREATOR.
     */
    public StateResponse() {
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
        // Writes code, msg, then the nested entity; the Parcel constructor must read in exactly
        // this order because Parcel values carry no names.
        dest.writeString(this.code);
        dest.writeString(this.msg);
        dest.writeParcelable(this.resultData, flags);
    }

    protected StateResponse(Parcel in) {
        this.code = in.readString();
        this.msg = in.readString();
        // ResultDataEntity's loader lets readParcelable find its CREATOR; a null resultData comes
        // back as null.
        this.resultData = in.readParcelable(ResultDataEntity.class.getClassLoader());
    }

    public static final Parcelable.Creator<StateResponse> CREATOR = new Parcelable.Creator<StateResponse>() {
        @Override
        public StateResponse createFromParcel(Parcel source) {
            return new StateResponse(source);
        }

        @Override
        public StateResponse[] newArray(int size) {
            return new StateResponse[size];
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

    /**
     * Holds one record's fields as Strings; a key absent from the source leaves its field null,
     * and every getter returns that null unchanged.
     */
    public static class ResultDataEntity implements Parcelable {
        private String id;
        private String busitype;
        /**
         * A field-based parser such as Gson sees the name wuser_id, since no SerializedName is
         * present, while code using accessors goes through getWuserId and setWuserId.
         */
        private String wuser_id;
        private String variate;
        private String tradeno;
        private String starttime;
        private String endtime;
        private String paytype;
        private String title;
        private String detail;
        private String note;
        private String status;
        private String payno;
        private String createtime;
        private String updatetime;
        private String expiretime;
        private String fee;
        private String orderstatus;
        private String preorderno;
        private String outorderid;
        private String attach;

        public ResultDataEntity() {
        }

        public String getTitle() {
            return title;
        }

        public String getTradeno() {
            return tradeno;
        }

        public String getUpdatetime() {
            return updatetime;
        }

        public String getVariate() {
            return variate;
        }

        public String getWuserId() {
            return wuser_id;
        }

        public String getAttach() {
            return attach;
        }

        public String getBusitype() {
            return busitype;
        }

        public void setCreatetime(String createtime) {
            this.createtime = createtime;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }

        public String getCreatetime() {
            return createtime;
        }

        public void setExpiretime(String expiretime) {
            this.expiretime = expiretime;
        }

        public void setFee(String fee) {
            this.fee = fee;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getEndtime() {
            return endtime;
        }

        public String getExpiretime() {
            return expiretime;
        }

        public String getFee() {
            return fee;
        }

        public String getId() {
            return id;
        }

        public void setPaytime(String paytime) {
            this.paytime = paytime;
        }

        public void setPaytype(String paytype) {
            this.paytype = paytype;
        }

        public String getOutorderid() {
            return outorderid;
        }

        public void setPreorderno(String preorderno) {
            this.preorderno = preorderno;
        }

        public void setStarttime(String starttime) {
            this.starttime = starttime;
        }

        /**
         * paytime is declared here among the methods, but it is still part of the parcel, as the
         * tenth string written and read.
         */
        private String paytime;

        public String getPaytime() {
            return paytime;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTradeno(String tradeno) {
            this.tradeno = tradeno;
        }

        public void setUpdatetime(String updatetime) {
            this.updatetime = updatetime;
        }

        public void setVariate(String variate) {
            this.variate = variate;
        }

        public void setWuserId(String wuserId) {
            this.wuser_id = wuserId;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The parcel order starts id, createtime, updatetime, title and ends with phonetype as
            // the twenty-third string. It differs from the declaration order, so a new field must
            // be inserted at the same position here and in the Parcel constructor.
            dest.writeString(this.id);
            dest.writeString(this.createtime);
            dest.writeString(this.updatetime);
            dest.writeString(this.title);
            dest.writeString(this.detail);
            dest.writeString(this.tradeno);
            dest.writeString(this.variate);
            dest.writeString(this.fee);
            dest.writeString(this.starttime);
            // paytime sits tenth, between starttime and endtime, and the constructor's tenth read
            // fills paytime for the same reason.
            dest.writeString(this.paytime);
            dest.writeString(this.endtime);
            dest.writeString(this.expiretime);
            dest.writeString(this.wuser_id);
            dest.writeString(this.paytype);
            dest.writeString(this.payno);
            dest.writeString(this.orderstatus);
            dest.writeString(this.status);
            dest.writeString(this.busitype);
            dest.writeString(this.preorderno);
            dest.writeString(this.note);
            dest.writeString(this.outorderid);
            dest.writeString(this.attach);
            // phonetype is written last; the constructor also reads it last.
            dest.writeString(this.phonetype);
        }

        public String getStarttime() {
            return starttime;
        }

        public String getStatus() {
            return status;
        }

        /**
         * Reads the twenty-three strings in writeToParcel's order; for example, if a record was
         * written with fee "5", the eighth readString returns "5" and assigns it to fee.
         */
        protected ResultDataEntity(Parcel in) {
            this.id = in.readString();
            this.createtime = in.readString();
            this.updatetime = in.readString();
            this.title = in.readString();
            this.detail = in.readString();
            this.tradeno = in.readString();
            this.variate = in.readString();
            this.fee = in.readString();
            this.starttime = in.readString();
            this.paytime = in.readString();
            this.endtime = in.readString();
            this.expiretime = in.readString();
            this.wuser_id = in.readString();
            this.paytype = in.readString();
            this.payno = in.readString();
            this.orderstatus = in.readString();
            this.status = in.readString();
            this.busitype = in.readString();
            this.preorderno = in.readString();
            this.note = in.readString();
            this.outorderid = in.readString();
            this.attach = in.readString();
            this.phonetype = in.readString();
        }

        public void setAttach(String attach) {
            this.attach = attach;
        }

        public void setBusitype(String busitype) {
            this.busitype = busitype;
        }

        public void setEndtime(String endtime) {
            this.endtime = endtime;
        }

        public String getDetail() {
            return detail;
        }

        public void setNote(String note) {
            this.note = note;
        }

        public void setOrderstatus(String orderstatus) {
            this.orderstatus = orderstatus;
        }

        public void setOutorderid(String outorderid) {
            this.outorderid = outorderid;
        }

        public void setPayno(String payno) {
            this.payno = payno;
        }

        public String getNote() {
            return note;
        }

        public String getOrderstatus() {
            return orderstatus;
        }

        public void setPhonetype(String phonetype) {
            this.phonetype = phonetype;
        }

        public String getPayno() {
            return payno;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        /**
         * Declared after its accessors, which Java allows; the field is still the last value
         * written and read in the parcel.
         */
        private String phonetype;

        /**
         * Android finds this creator by the exact name CREATOR when the outer readParcelable
         * rebuilds the nested entity.
         */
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

        public String getPaytype() {
            return paytype;
        }

        public String getPhonetype() {
            return phonetype;
        }

        public String getPreorderno() {
            return preorderno;
        }
    }
}
