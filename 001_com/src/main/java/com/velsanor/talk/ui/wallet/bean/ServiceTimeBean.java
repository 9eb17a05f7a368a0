/*
 * Carries a response code and message with a nested time string and message string, parcelled for
 * passing between Android components. writeToParcel writes msg, code and then the nested result,
 * and the protected Parcel constructor, used by CREATOR, reads them back in the same sequence. The
 * nested type does the same for time and message.
 */
package com.velsanor.talk.ui.wallet.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ServiceTimeBean implements Parcelable {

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

        private String time;
        private String message;

        public void setMessage(String message) {
            this.message = message;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getMessage() {
            return message;
        }

        public String getTime() {
            return time;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // time is written before message and must be read first in the Parcel constructor; the
            // declaration order of the fields has no effect on the parcel.
            dest.writeString(this.time);
            dest.writeString(this.message);
        }

        public ResultDataEntity() {
        }

        protected ResultDataEntity(Parcel in) {
            this.time = in.readString();
            this.message = in.readString();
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
        // The write order differs from the order of the setters above; only this sequence and the
        // constructor's sequence must match.
        dest.writeString(this.msg);
        dest.writeString(this.code);
        // A null resultData is written as a null marker and comes back as null from
        // readParcelable.
        dest.writeParcelable(this.resultData, flags);
    }

    public ServiceTimeBean() {
    }

    protected ServiceTimeBean(Parcel in) {
        this.msg = in.readString();
        this.code = in.readString();
        this.resultData = in.readParcelable(ResultDataEntity.class.getClassLoader());
    }

    /**
     * Android looks this field up by name when a ServiceTimeBean is read from a Parcel; newArray
     * supports typed arrays.
     */
    public static final Creator<ServiceTimeBean> CREATOR = new Creator<ServiceTimeBean>() {
        @Override
        public ServiceTimeBean createFromParcel(Parcel source) {
            return new ServiceTimeBean(source);
        }

        @Override
        public ServiceTimeBean[] newArray(int size) {
            return new ServiceTimeBean[size];
        }
    };
}
