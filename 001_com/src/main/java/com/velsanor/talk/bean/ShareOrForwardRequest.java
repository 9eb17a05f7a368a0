/*
 * Carries the payload of a share or forward action between Android components as a Parcelable. It
 * holds an integer request type, single and list message slots for two message roles (r and f), a
 * URL and text, two attachment kinds, and a URL list. Callers fill it through setters, two of
 * which return the instance for chaining, then pass it along; the receiver rebuilds it through
 * CREATOR.
 */
package com.velsanor.talk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.netease.nim.uikit.session.ShareAttachment;
import com.netease.nim.uikit.session.SquareShareAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

public class ShareOrForwardRequest implements Parcelable {

    /**
     * Integer tag written first into the parcel; its values are chosen by callers and nothing here
     * checks them.
     */
    private int mRequstType;

    /**
     * Starts empty so addRImMessage works on a fresh object, but the parcel constructor replaces
     * it with whatever was written, which can be null; getRImMessages re-creates it in that case.
     */
    private ArrayList<IMMessage> rImMessages = new ArrayList<>();
    private IMMessage rImMessage;

    private String url;
    private String text;

    private ShareAttachment mShareAttachment;
    private SquareShareAttachment mSquareShareAttachment;

    private IMMessage fImMessage;
    /**
     * Left null until set or first read through getFImMessages, which then creates an empty list.
     */
    private ArrayList<IMMessage> fImMessages;
    private List<String> urls;

    public ShareOrForwardRequest() {
    }


    /**
     * Stores the caller's list reference and returns this so calls can be chained, e.g. new
     * ShareOrForwardRequest().setUrls(list).setFImMessages(msgs).
     */
    public ShareOrForwardRequest setUrls(List<String> urls) {
        this.urls = urls;
        return this;
    }

    public ShareOrForwardRequest setFImMessages(ArrayList<IMMessage> fImMessages) {
        this.fImMessages = fImMessages;
        return this;
    }
    public List<String> getUrls() {
        return urls;
    }


    public void setUrl(String url) {
        this.url = url;
    }

    public void setRequstType(int requstType) {
        mRequstType = requstType;
    }

    public void setFImMessage(IMMessage fImMessage) {
        this.fImMessage = fImMessage;
    }


    public IMMessage getFImMessage() {
        return fImMessage;
    }


    /**
     * Never returns null: a missing list is replaced by an empty one that is kept, so elements
     * added to the result stay in the request.
     */
    public ArrayList<IMMessage> getFImMessages() {
        if (fImMessages==null){
            fImMessages=new ArrayList<>();
        }
        return fImMessages;
    }

    public String getUrl() {
        return url;
    }

    public int getRequstType() {
        return mRequstType;
    }


    public ShareAttachment getShareAttachment() {
        return mShareAttachment;
    }

    public ArrayList<IMMessage> getRImMessages() {
        if (rImMessages==null){
            rImMessages=new ArrayList<>();
        }
        return rImMessages;
    }


    public SquareShareAttachment getSquareShareAttachment() {
        return mSquareShareAttachment;
    }

    public void setSquareShareAttachment(SquareShareAttachment squareShareAttachment) {
        mSquareShareAttachment = squareShareAttachment;
    }

    /**
     * Appends through the getter so it cannot hit a null list after unparceling.
     */
    public void addRImMessage(IMMessage rImMessage) {
        getRImMessages().add(rImMessage);
    }

    public void setShareAttachment(ShareAttachment shareAttachment) {
        mShareAttachment = shareAttachment;
    }

    public IMMessage getRImMessage() {
        return rImMessage;
    }

    public void setRImMessage(IMMessage rImMessage) {
        this.rImMessage = rImMessage;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mRequstType);
        dest.writeSerializable(this.rImMessage);
        dest.writeString(this.url);
        dest.writeString(this.text);
        dest.writeSerializable(this.mShareAttachment);
        dest.writeSerializable(this.mSquareShareAttachment);
        dest.writeSerializable(this.fImMessage);
        dest.writeSerializable(this.fImMessages);
        dest.writeSerializable(this.rImMessages);
        dest.writeStringList(this.urls);
    }

    /**
     * Reads fields in the same order writeToParcel writes them; the unchecked casts rely on that
     * order, and a field written as null comes back as null.
     */
    protected ShareOrForwardRequest(Parcel in) {
        this.mRequstType = in.readInt();
        this.rImMessage = (IMMessage) in.readSerializable();
        this.url = in.readString();
        this.text = in.readString();
        this.mShareAttachment = (ShareAttachment) in.readSerializable();
        this.mSquareShareAttachment = (SquareShareAttachment) in.readSerializable();
        this.fImMessage = (IMMessage) in.readSerializable();
        this.fImMessages = (ArrayList<IMMessage>) in.readSerializable();
        this.rImMessages = (ArrayList<IMMessage>) in.readSerializable();
        // createStringArrayList pairs with writeStringList and yields null when a null list was
        // written.
        this.urls = in.createStringArrayList();
    }

    public static final Parcelable.Creator<ShareOrForwardRequest> CREATOR = new Parcelable.Creator<ShareOrForwardRequest>() {
        @Override
        public ShareOrForwardRequest createFromParcel(Parcel source) {
            return new ShareOrForwardRequest(source);
        }

        @Override
        public ShareOrForwardRequest[] newArray(int size) {
            return new ShareOrForwardRequest[size];
        }
    };
}
