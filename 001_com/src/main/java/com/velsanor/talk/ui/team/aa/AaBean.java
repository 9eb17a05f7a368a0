/*
 * Holds one member entry (id, name, head image URI, price and type), all as strings. It implements
 * Parcelable so the entry can be written to and rebuilt from a Parcel. GroupAabean keeps a list of
 * these.
 */
package com.velsanor.talk.ui.team.aa;

import android.os.Parcel;
import android.os.Parcelable;

public class AaBean implements Parcelable {

    private String headUri;
    private String name;
    private String type;
    private String id;
private String price;

    /**
     * No-arg constructor for building an entry and then filling it through the setters.
     */
    public AaBean() {
    }

    public String getHeadUri() {
        return headUri;
    }

    public String getId() {
        return id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getPrice() {
        return price;
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes id, name, headUri, price, type in this order. The Parcel constructor must read them
     * in the same order, because Parcel strings are positional; reordering one side silently moves
     * values into the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.headUri);
        dest.writeString(this.price);
        dest.writeString(this.type);
    }

    protected AaBean(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.headUri = in.readString();
        this.price=in.readString();
        this.type=in.readString();
    }

    /**
     * Android uses CREATOR to rebuild entries from a Parcel; newArray returns an array of nulls of
     * the requested size.
     */
    public static final Parcelable.Creator<AaBean> CREATOR = new Parcelable.Creator<AaBean>() {
        @Override
        public AaBean createFromParcel(Parcel source) {
            return new AaBean(source);
        }

        @Override
        public AaBean[] newArray(int size) {
            return new AaBean[size];
        }
    };

    public void setHeadUri(String headUri) {
        this.headUri = headUri;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }

}
