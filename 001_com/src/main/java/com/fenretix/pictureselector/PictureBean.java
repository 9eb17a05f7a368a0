package com.fenretix.pictureselector;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picked picture: its uri, and for a cut picture the path of the cut file.
 */
public class PictureBean implements Parcelable {

    private final Uri uri;
    /**
     * Null when the picture was not cut or cutting failed.
     */
    private final String path;
    private final boolean cut;

    public PictureBean(Uri uri, String path, boolean cut) {
        this.uri = uri;
        this.path = path;
        this.cut = cut;
    }

    protected PictureBean(Parcel in) {
        // Read in the order writeToParcel writes: uri, path, then the flag as a byte. Changing one
        // side alone breaks reading.
        uri = in.readParcelable(Uri.class.getClassLoader());
        path = in.readString();
        cut = in.readByte() != 0;
    }

    public static final Creator<PictureBean> CREATOR = new Creator<PictureBean>() {
        @Override
        public PictureBean createFromParcel(Parcel in) {
            return new PictureBean(in);
        }

        @Override
        public PictureBean[] newArray(int size) {
            return new PictureBean[size];
        }
    };

    public Uri getUri() {
        return uri;
    }

    public String getPath() {
        return path;
    }

    public boolean isCut() {
        return cut;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(uri, flags);
        dest.writeString(path);
        // The boolean travels as one byte, 1 or 0; any non-zero reads back as true.
        dest.writeByte((byte) (cut ? 1 : 0));
    }
}
