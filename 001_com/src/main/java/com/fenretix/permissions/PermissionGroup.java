/*
 * Maps individual runtime permissions to the Android permission groups they belong to, and back
 * again, with each group carrying the platform group string and two user-facing messages. toEnum
 * and toPermissionEnums are separate hand-written tables, so a permission added to a group must be
 * added to both or the two directions disagree. The enum is Parcelable by writing only its
 * ordinal, which ties any parcel to the current declaration order of the constants.
 */
package com.fenretix.permissions;

import android.os.Parcel;
import android.os.Parcelable;

public enum PermissionGroup implements Parcelable {
    /**
     * DEFAULT is the fallback that toEnum returns for any permission outside the listed branches,
     * and toPermissionEnums gives an empty array for it.
     */
    DEFAULT("", "权限被拒绝,被禁止功能将无法使用", "权限被拒绝,被禁止功能将无法使用,请去设置中开启该权限"),
    CALENDAR("android.permission-group.CALENDAR", "日历权限被拒绝,被禁止功能将无法使用", "日历权限被拒绝,被禁止功能将无法使用,请去设置中开启该权限"),
    CAMERA("android.permission-group.CAMERA", "相机权限被拒绝,被禁止功能将无法使用", "相机权限被拒绝,被禁止功能将无法使用,请去设置中开启该权限"),
    CONTACTS("android.permission-group.CONTACTS", "通讯录权限被拒绝,被禁止功能将无法使用", "通讯录权限被拒绝,被禁止功能将无法使用,请去设置中开启该权限"),
    LOCATION("android.permission-group.LOCATION", "位置权限被拒绝,被禁止功能将无法使用", "位置权限被拒绝,被禁止功能将无法使用,请去设置中开启该权限"),
    PHONE("android.permission-group.PHONE", "电话权限被拒绝,被禁止功能将无法使用", "电话权限被拒绝,被禁止功能将无法使用,请去设置中开启该权限"),
    /**
     * The Java constant is named SENSOR while its group string ends in SENSORS, so code that
     * matches on name() and code that matches on getFullName() see different text.
     */
    SENSOR("android.permission-group.SENSORS", "传感器权限被拒绝,被禁止功能将无法使用", "传感器权限被拒绝,被禁止功能将无法使用,请去设置中开启该权限"),
    MICROPHONE("android.permission-group.MICROPHONE", "麦克风权限被拒绝,被禁止功能将无法使用", "麦克风权限被拒绝,被禁止功能将无法使用,请去设置中开启该权限"),
    SMS("android.permission-group.SMS", "短信权限被拒绝,被禁止功能将无法使用", "短信权限被拒绝,被禁止功能将无法使用,请去设置中开启该权限"),
    STORAGE("android.permission-group.STORAGE", "存储权限被拒绝,被禁止功能将无法使用", "存储权限被拒绝,被禁止功能将无法使用,请去设置中开启该权限");

    /**
     * Platform permission-group string, read back through getFullName.
     */
    private final String fullName;
    /**
     * Message for an ordinary denial, where the request can still be shown again.
     */
    private final String denied;
    /**
     * Message for a "never ask again" denial; it adds the hint to enable the permission in the
     * system settings.
     */
    private final String never;

    PermissionGroup(String fullName, String denied, String never) {
        this.fullName = fullName;
        this.denied = denied;
        this.never = never;
    }

    /**
     * Walks a chain of identity comparisons and returns the first group whose list contains the
     * permission, for example ADD_VOICEMAIL gives PHONE. A null argument matches no branch and so
     * yields DEFAULT.
     */
    public static PermissionGroup toEnum(final Permission permission) {
        if (permission == Permission.READ_CALENDAR || permission == Permission.WRITE_CALENDAR) {
            return CALENDAR;
        } else if (permission == Permission.CAMERA) {
            return CAMERA;
        } else if (permission == Permission.READ_CONTACTS ||
                permission == Permission.WRITE_CONTACTS ||
                permission == Permission.GET_ACCOUNTS) {
            return CONTACTS;
        } else if (permission == Permission.ACCESS_FINE_LOCATION ||
                permission == Permission.ACCESS_COARSE_LOCATION) {
            return LOCATION;
        } else if (permission == Permission.READ_CALL_LOG ||
                permission == Permission.READ_PHONE_STATE ||
                permission == Permission.CALL_PHONE ||
                permission == Permission.WRITE_CALL_LOG ||
                permission == Permission.USE_SIP ||
                permission == Permission.PROCESS_OUTGOING_CALLS ||
                permission == Permission.ADD_VOICEMAIL ||
                permission == Permission.READ_PHONE_NUMBERS) {
            return PHONE;
        } else if (permission == Permission.BODY_SENSORS) {
            return SENSOR;
        } else if (permission == Permission.RECORD_AUDIO) {
            return MICROPHONE;
        } else if (permission == Permission.SEND_SMS ||
                permission == Permission.READ_SMS ||
                permission == Permission.RECEIVE_MMS ||
                permission == Permission.RECEIVE_SMS ||
                permission == Permission.RECEIVE_WAP_PUSH) {
            return SMS;
        } else if (permission == Permission.READ_EXTERNAL_STORAGE ||
                permission == Permission.WRITE_EXTERNAL_STORAGE) {
            return STORAGE;
        } else {
            // 不属于任何已知分组
            return DEFAULT;
        }
    }

    @Override
    public int describeContents() {
        // No file descriptors are written into the parcel, so no content flags are reported.
        return 0;
    }

    public String getDenied() {
        return denied;
    }

    public String getFullName() {
        return fullName;
    }

    public String getNever() {
        return never;
    }

    /**
     * Builds a new array on every call, so a caller may modify the result without affecting later
     * calls; the order of entries matches the order tested in toEnum.
     */
    public Permission[] toPermissionEnums() {
        if (this == CALENDAR) {
            return new Permission[]{
                    Permission.READ_CALENDAR,
                    Permission.WRITE_CALENDAR
            };
        } else if (this == CAMERA) {
            return new Permission[]{
                    Permission.CAMERA
            };
        } else if (this == CONTACTS) {
            return new Permission[]{
                    Permission.READ_CONTACTS,
                    Permission.WRITE_CONTACTS,
                    Permission.GET_ACCOUNTS
            };
        } else if (this == LOCATION) {
            return new Permission[]{
                    Permission.ACCESS_FINE_LOCATION,
                    Permission.ACCESS_COARSE_LOCATION
            };
        } else if (this == PHONE) {
            return new Permission[]{
                    Permission.READ_CALL_LOG,
                    Permission.READ_PHONE_STATE,
                    Permission.CALL_PHONE,
                    Permission.WRITE_CALL_LOG,
                    Permission.USE_SIP,
                    Permission.PROCESS_OUTGOING_CALLS,
                    Permission.ADD_VOICEMAIL,
                    Permission.READ_PHONE_NUMBERS
            };
        } else if (this == SENSOR) {
            return new Permission[]{
                    Permission.BODY_SENSORS,
            };
        } else if (this == MICROPHONE) {
            return new Permission[]{
                    Permission.RECORD_AUDIO
            };
        } else if (this == SMS) {
            return new Permission[]{
                    Permission.SEND_SMS,
                    Permission.READ_SMS,
                    Permission.RECEIVE_MMS,
                    Permission.RECEIVE_SMS,
                    Permission.RECEIVE_WAP_PUSH
            };
        } else if (this == STORAGE) {
            return new Permission[]{
                    Permission.READ_EXTERNAL_STORAGE,
                    Permission.WRITE_EXTERNAL_STORAGE
            };
        } else {
            // 不属于任何已知分组
            return new Permission[0];
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the ordinal is written, so writer and reader must share the same declaration order
        // of constants.
        dest.writeInt(this.ordinal());
    }

    public static final Creator<PermissionGroup> CREATOR = new Creator<PermissionGroup>() {
        @Override
        public PermissionGroup createFromParcel(Parcel source) {
            // The int read back indexes values() directly; a value outside 0 to 9 throws
            // ArrayIndexOutOfBoundsException.
            return PermissionGroup.values()[source.readInt()];
        }

        @Override
        public PermissionGroup[] newArray(int size) {
            return new PermissionGroup[size];
        }
    };
}
