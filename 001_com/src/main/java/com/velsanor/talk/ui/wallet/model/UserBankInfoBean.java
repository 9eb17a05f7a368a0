/*
 * Holds a response made of a code, a message and a nested record of string fields, and moves it
 * across Android Parcels. writeToParcel writes code, then msg, then hands the nested
 * ResultDataEntity to writeParcelable. The protected Parcel constructor reads them back in that
 * same order, and each static CREATOR field is how the framework reaches that constructor. Every
 * value stays a raw String with no parsing or checks, so a null or empty value passes through
 * unchanged.
 */
package com.velsanor.talk.ui.wallet.model;

import android.os.Parcel;
import android.os.Parcelable;

public class UserBankInfoBean implements Parcelable {

    private String code;
    private String msg;
    private ResultDataEntity resultData;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public ResultDataEntity getResultData() {
        return resultData;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setResultData(ResultDataEntity resultData) {
        this.resultData = resultData;
    }

    /**
     * A nested record of eight strings. Its parcel layout is a fixed sequence of positions with no
     * field names, so writeToParcel and the Parcel constructor below must list the fields in the
     * same order.
     */
    public static class ResultDataEntity implements Parcelable {

        private String id;
        private String createtime;
        private String updatetime;
        private String cxuserid;
        private String wuserid;
        private String realname;
        private String idcard;
        private String status;

        public String getCreatetime() {
            return createtime;
        }

        public String getCxuserid() {
            return cxuserid;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setIdcard(String idcard) {
            this.idcard = idcard;
        }

        public String getId() {
            return id;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setUpdatetime(String updatetime) {
            this.updatetime = updatetime;
        }

        public void setWuserid(String wuserid) {
            this.wuserid = wuserid;
        }

        public String getRealname() {
            return realname;
        }

        public String getStatus() {
            return status;
        }

        public String getUpdatetime() {
            return updatetime;
        }

        public String getWuserid() {
            return wuserid;
        }

        @Override
        public int describeContents() {
            // Zero means the parcel holds no file descriptors; only plain strings are written at
            // this level.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // This order, id through status, is the wire format. Moving one write without the
            // matching read shifts values. For example, if the realname and idcard writes were
            // swapped, the reader would load the idcard value into realname and the realname value
            // into idcard.
            dest.writeString(this.id);
            dest.writeString(this.createtime);
            dest.writeString(this.updatetime);
            dest.writeString(this.cxuserid);
            dest.writeString(this.wuserid);
            dest.writeString(this.realname);
            dest.writeString(this.idcard);
            dest.writeString(this.status);
        }

        public ResultDataEntity() {
        }

        /**
         * Reads the eight strings back in exactly the order writeToParcel wrote them. A null
         * passed to writeString comes back from readString as null.
         */
        protected ResultDataEntity(Parcel in) {
            this.id = in.readString();
            this.createtime = in.readString();
            this.updatetime = in.readString();
            this.cxuserid = in.readString();
            this.wuserid = in.readString();
            this.realname = in.readString();
            this.idcard = in.readString();
            this.status = in.readString();
        }

        /**
         * The framework finds this public static field by name to rebuild instances. newArray only
         * allocates slots, and every slot is null.
         */
        public static final Parcelable.Creator<ResultDataEntity> CREATOR = new Parcelable.Creator<ResultDataEntity>() {
            @Override
            public ResultDataEntity createFromParcel(Parcel source) {
                return new ResultDataEntity(source);
            }

            @Override
            public ResultDataEntity[] newArray(int size) {
                return new ResultDataEntity[size];
            }
        };

        public void setCreatetime(String createtime) {
            this.createtime = createtime;
        }

        public void setCxuserid(String cxuserid) {
            this.cxuserid = cxuserid;
        }

        public void setRealname(String realname) {
            this.realname = realname;
        }

        public String getIdcard() {
            return idcard;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The strings come first and the nested record last; the constructor below must read in
        // this same order.
        dest.writeString(this.code);
        dest.writeString(this.msg);
        // writeParcelable records the nested class name before that record's own fields. When
        // resultData is null it writes a null marker instead, and readParcelable then returns
        // null.
        dest.writeParcelable(this.resultData, flags);
    }

    public UserBankInfoBean() {
    }

    /**
     * Reached through CREATOR. readParcelable uses the given class loader to resolve the class
     * name written earlier, then finds ResultDataEntity.CREATOR and runs that class's Parcel
     * constructor.
     */
    protected UserBankInfoBean(Parcel in) {
        this.code = in.readString();
        this.msg = in.readString();
        this.resultData = in.readParcelable(ResultDataEntity.class.getClassLoader());
    }

    public static final Creator<UserBankInfoBean> CREATOR = new Creator<UserBankInfoBean>() {
        @Override
        public UserBankInfoBean createFromParcel(Parcel source) {
            return new UserBankInfoBean(source);
        }

        @Override
        public UserBankInfoBean[] newArray(int size) {
            return new UserBankInfoBean[size];
        }
    };
}
