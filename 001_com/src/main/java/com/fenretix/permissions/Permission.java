/*
 * Lists the runtime permissions the library knows, each holding its full permission string. toEnum
 * maps a string back by matching the text after its last dot to a constant name. storage picks
 * which storage permission to request for the running Android version. Parcelable support writes
 * only the ordinal, so the constant order is what both sides of a parcel rely on.
 */
package com.fenretix.permissions;

import android.os.Build;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * describe: 权限列表
 */
public enum Permission implements Parcelable {

    /**
     * 日历
     */
    READ_CALENDAR(android.Manifest.permission.READ_CALENDAR),
    WRITE_CALENDAR(android.Manifest.permission.WRITE_CALENDAR),

    /**
     * 相机
     */
    CAMERA(android.Manifest.permission.CAMERA),

    /**
     * 联系人
     */
    READ_CONTACTS(android.Manifest.permission.READ_CONTACTS),
    WRITE_CONTACTS(android.Manifest.permission.WRITE_CONTACTS),
    GET_ACCOUNTS(android.Manifest.permission.GET_ACCOUNTS),

    /**
     * 定位
     */
    ACCESS_FINE_LOCATION(android.Manifest.permission.ACCESS_FINE_LOCATION),
    ACCESS_COARSE_LOCATION(android.Manifest.permission.ACCESS_COARSE_LOCATION),
    /**
     *  发现并连接到附近的设备
     */
    NEARBY_WIFI_DEVICES(android.Manifest.permission.NEARBY_WIFI_DEVICES),

    /**
     * 电话
     */
    READ_CALL_LOG(android.Manifest.permission.READ_CALL_LOG),
    READ_PHONE_STATE(android.Manifest.permission.READ_PHONE_STATE),
    READ_PHONE_NUMBERS(android.Manifest.permission.READ_PHONE_NUMBERS),
    CALL_PHONE(android.Manifest.permission.CALL_PHONE),
    WRITE_CALL_LOG(android.Manifest.permission.WRITE_CALL_LOG),
    USE_SIP(android.Manifest.permission.USE_SIP),
    PROCESS_OUTGOING_CALLS(android.Manifest.permission.PROCESS_OUTGOING_CALLS),
    ADD_VOICEMAIL("com.android.voicemail.permission.ADD_VOICEMAIL"),

    /**
     * 身体传感器
     */
    BODY_SENSORS(android.Manifest.permission.BODY_SENSORS),

    /**
     * 录音
     */
    RECORD_AUDIO(android.Manifest.permission.RECORD_AUDIO),

    /**
     * 短信
     */
    SEND_SMS(android.Manifest.permission.SEND_SMS),
    READ_SMS(android.Manifest.permission.READ_SMS),
    RECEIVE_MMS(android.Manifest.permission.RECEIVE_MMS),
    RECEIVE_SMS(android.Manifest.permission.RECEIVE_SMS),
    RECEIVE_WAP_PUSH(android.Manifest.permission.RECEIVE_WAP_PUSH),

    /**
     * 存储卡
     */
    READ_EXTERNAL_STORAGE(android.Manifest.permission.READ_EXTERNAL_STORAGE),
    WRITE_EXTERNAL_STORAGE(android.Manifest.permission.WRITE_EXTERNAL_STORAGE),

    BLUETOOTH_CONNECT("android.permission.BLUETOOTH_CONNECT"),
    BLUETOOTH_SCAN("android.permission.BLUETOOTH_SCAN"),
    BLUETOOTH_ADVERTISE("android.permission.BLUETOOTH_ADVERTISE");
    ;
    private final String fullName;

    Permission(String fullName) {
        this.fullName = fullName;
    }

    /**
     * True below Android 10, true on Android 10 only when the app runs in legacy external storage
     * mode, and false from Android 11 on.
     */
    public static boolean isAllowUseExternalStorage() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return true;
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            return Environment.isExternalStorageLegacy();
        } else {
            return false;
        }
    }

    /**
     * WRITE_EXTERNAL_STORAGE where broad external storage is usable, READ_EXTERNAL_STORAGE
     * otherwise.
     */
    public static Permission storage() {
        return isAllowUseExternalStorage() ? WRITE_EXTERNAL_STORAGE : READ_EXTERNAL_STORAGE;
    }

    public String getFullName() {
        return fullName;
    }

    /**
     * Matches by short name, not by fullName: "android.permission.CAMERA" yields "CAMERA" and so
     * CAMERA, and the voicemail string yields ADD_VOICEMAIL. Any prefix is accepted, so "x.CAMERA"
     * also gives CAMERA. Null, empty or dotless input gives null, and so does a short name with no
     * matching constant, which makes valueOf throw.
     */
    public static Permission toEnum(String fullName) {
        if (TextUtils.isEmpty(fullName) || !fullName.contains(".")) {
            return null;
        }

        String shortName = fullName.substring(fullName.lastIndexOf(".") + 1);

        try {
            return Permission.valueOf(shortName);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static final Parcelable.Creator<Permission> CREATOR = new Parcelable.Creator<Permission>() {

        @Override
        public Permission createFromParcel(Parcel source) {
            // Reads back the ordinal written by writeToParcel; a value outside the constant range
            // throws ArrayIndexOutOfBoundsException.
            return Permission.values()[source.readInt()];
        }

        @Override
        public Permission[] newArray(int size) {
            return new Permission[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ordinal());
    }
}
