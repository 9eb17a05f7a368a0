/*
 * Callback outcome states, each with a display label. toEnum resolves names with UNKNOWN as the
 * fallback, and Parcel transport stores the ordinal.
 */
package com.fenretix.sdk.wepay.interfaces;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenretix.sdk.wepay.utlis.PLogUtil;

/**
 * Description: 回调的枚举类型 <br>
 */
public enum Status implements Parcelable {
    SEND("发起成功"),
    PROCESS("处理中"),
    SUCCESS("成功"),
    FAIL("发起失败/失败"),
    CANCEL("取消"),
    UNKNOWN("");

    private final String label;

    Status(String label) {
        this.label = label;
    }

    /**
     * Description: 根据枚举名称字符串获取Status，无法转换时返回UNKNOWN
     */
    public static Status toEnum(String name) {
        try {
            // Unlike AuthType.toEnum this never returns null: a null name or the wrong case, such
            // as "success", makes valueOf throw, and UNKNOWN is returned.
            return valueOf(name);
        } catch (Throwable tr) {
            PLogUtil.w(String.format("Cannot be convert '%s' to %s enum", name, Status.class.getSimpleName()));
            return UNKNOWN;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.ordinal());
    }

    public static final Parcelable.Creator<Status> CREATOR = new Parcelable.Creator<Status>() {
        @Override
        public Status createFromParcel(Parcel source) {
            // Six constants, so only ordinals 0..5 decode; reordering them changes what previously
            // written values mean.
            return Status.values()[source.readInt()];
        }

        @Override
        public Status[] newArray(int size) {
            return new Status[size];
        }
    };
}
