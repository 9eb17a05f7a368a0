// Stand-in for PictureSelector 2.x (com.luck.picture.lib): one picked picture or video, as a local file.
package com.luck.picture.lib.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class LocalMedia implements Parcelable {
    private final String realPath;
    private final String mimeType;
    private final long size;

    public LocalMedia(String realPath, String mimeType, long size) {
        this.realPath = realPath;
        this.mimeType = mimeType;
        this.size = size;
    }

    public String getRealPath() {
        return realPath;
    }

    /** The system picker crops nothing: the "cut" picture is the whole picture. */
    public String getCutPath() {
        return realPath;
    }

    public String getMimeType() {
        return mimeType;
    }

    public long getSize() {
        return size;
    }

    /** Picked pictures are passed on as they are, not scaled down. */
    public boolean isOriginal() {
        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(realPath);
        dest.writeString(mimeType);
        dest.writeLong(size);
    }

    public static final Creator<LocalMedia> CREATOR = new Creator<LocalMedia>() {
        @Override
        public LocalMedia createFromParcel(Parcel in) {
            return new LocalMedia(in.readString(), in.readString(), in.readLong());
        }

        @Override
        public LocalMedia[] newArray(int size) {
            return new LocalMedia[size];
        }
    };
}
