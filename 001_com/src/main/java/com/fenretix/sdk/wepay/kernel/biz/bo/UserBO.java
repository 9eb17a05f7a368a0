/*
 * Holds a user's real name, mobile and ID-card descriptions, and phone number as four immutable
 * strings that can travel in a Parcel. empty() gives an instance with all four set to
 * StringX.empty(). The Parcel constructor and writeToParcel share one fixed order, and copy(Map)
 * names the same four fields for CopyUtils.
 */
package com.fenretix.sdk.wepay.kernel.biz.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenretix.utils.clone.Copy;
import com.fenretix.utils.clone.CopyUtils;
import com.fenretix.utils.extentions.StringX;

import java.util.Map;

public final class UserBO implements Parcelable, Copy<UserBO> {

    private final String realName;
    private final String mobileDesc;
    private final String idCardNoDesc;
    private final String phoneNumber;

    private UserBO() {
        this.realName = StringX.empty();
        this.mobileDesc = StringX.empty();
        this.idCardNoDesc = StringX.empty();
        this.phoneNumber = StringX.empty();
    }

    public UserBO(String realName,
                  String mobileDesc,
                  String idCardNoDesc,
                  String phoneNumber) {
        this.realName = realName;
        this.mobileDesc = mobileDesc;
        this.idCardNoDesc = idCardNoDesc;
        this.phoneNumber = phoneNumber;
    }


    /**
     * Each call creates a new instance, so two empty() results are equal in content but are never
     * the same object.
     */
    public static UserBO empty() {
        return new UserBO();
    }

    /**
     * Reads the four strings in the order writeToParcel writes them: realName, mobileDesc,
     * idCardNoDesc, phoneNumber.
     */
    public UserBO(Parcel in) {
        realName = in.readString();
        mobileDesc = in.readString();
        idCardNoDesc = in.readString();
        phoneNumber = in.readString();
    }

    public static final Creator<UserBO> CREATOR = new Creator<UserBO>() {
        @Override
        public UserBO createFromParcel(Parcel in) {
            return new UserBO(in);
        }

        @Override
        public UserBO[] newArray(int size) {
            return new UserBO[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(realName);
        dest.writeString(mobileDesc);
        dest.writeString(idCardNoDesc);
        dest.writeString(phoneNumber);
    }

    public String getIdCardNoDesc() {
        return idCardNoDesc;
    }

    public String getMobileDesc() {
        return mobileDesc;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getRealName() {
        return realName;
    }

    /**
     * Flattens the argument with CopyUtils.toProperties and reuses copy(Map); any exception leads
     * to a printed stack trace and a null result.
     */
    @Override
    public UserBO copy(UserBO userBO) {
        try {
            return copy(CopyUtils.toProperties(userBO));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Gives CopyUtils.copy this object, the map and the four field names, which must match the
     * declared fields. Returns null if copying throws.
     */
    @Override
    public UserBO copy(Map<String, ?> map) {
        try {
            return CopyUtils.copy(this, map,
                    "realName", "mobileDesc",
                    "idCardNoDesc", "phoneNumber");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
