/*
 * Pairs a name with a value, both Strings, and can be passed between Android components as a
 * Parcel. writeToParcel writes name, then value, and the protected Parcel constructor, reached
 * through CREATOR, reads them back in that order. A swap in either method alone would exchange the
 * two fields on arrival; a null in either field round-trips as null.
 */
package com.velsanor.talk.ui.wallet.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PayDialogBean implements Parcelable {

    public PayDialogBean() {
    }

    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.value);
    }

    protected PayDialogBean(Parcel in) {
        this.name = in.readString();
        this.value = in.readString();
    }

    public static final Parcelable.Creator<PayDialogBean> CREATOR = new Parcelable.Creator<PayDialogBean>() {
        @Override
        public PayDialogBean createFromParcel(Parcel source) {
            return new PayDialogBean(source);
        }

        @Override
        public PayDialogBean[] newArray(int size) {
            return new PayDialogBean[size];
        }
    };

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
