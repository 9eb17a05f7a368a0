/*
 * Carries a reply made of a message, a code and a result that is a single String rather than a
 * nested object, and can be passed as a Parcel. writeToParcel writes code, msg and resultData, and
 * the protected constructor, reached through CREATOR, reads the three strings back in that order.
 * Any null field round-trips as null.
 */
package com.velsanor.talk.ui.wallet.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SendRedpacketResponse implements Parcelable  {
    public SendRedpacketResponse() {
    }

    private String msg;
    private String code;
    private String resultData;

    public void setCode(String code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setResultData(String resultData) {
        this.resultData = resultData;
    }

    public String getResultData() {
        return resultData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // All three values are plain strings, so, unlike the response types with a nested entity,
        // reading them back needs no class loader.
        dest.writeString(this.code);
        dest.writeString(this.msg);
        dest.writeString(this.resultData);
    }

    protected SendRedpacketResponse(Parcel in) {
        this.code = in.readString();
        this.msg = in.readString();
        this.resultData = in.readString();
    }

    public static final Parcelable.Creator<SendRedpacketResponse> CREATOR = new Parcelable.Creator<SendRedpacketResponse>() {
        @Override
        public SendRedpacketResponse createFromParcel(Parcel source) {
            return new SendRedpacketResponse(source);
        }

        @Override
        public SendRedpacketResponse[] newArray(int size) {
            return new SendRedpacketResponse[size];
        }
    };

    public String getMsg() {
        return msg;
    }

    public String getCode() {
        return code;
    }
}
