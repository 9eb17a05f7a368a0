/*
 * Business-level status values with display labels. They convert from a name string and to the SDK
 * Status enum by matching constant names, and fall back to FAIL in both directions when no name
 * matches. They cross Parcels as their ordinal.
 */
package com.fenretix.sdk.wepay.kernel.biz;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenretix.sdk.wepay.interfaces.Status;
import com.fenretix.sdk.wepay.utlis.PLogUtil;

public enum StatusBizProxy implements Parcelable {
    FAIL("发起失败/失败"),
    SEND("发起成功"),
    PROCESS("处理中"),
    SUCCESS("成功"),
    CANCEL("取消"),
    NEED_KAPTCHA("需要短验"),
    ;
    private final String label;

    StatusBizProxy(String label) {
        this.label = label;
    }

    /**
     * valueOf needs an exact, case-sensitive constant name, so input such as "success" or null
     * throws; the catch turns that into a logged warning and FAIL.
     */
    public static StatusBizProxy toEnum(String status){
        try {
            return StatusBizProxy.valueOf(status);
        }catch (Throwable e){
            PLogUtil.w(String.format("Cannot be convert '%s' to %s enum", status, StatusBizProxy.class.getSimpleName()));
            return FAIL;
        }
    }

    public String getLabel() {
        return label;
    }

    /**
     * 将业务状态转换为 SDK 状态
     * @return  状态
     */
    public Status toStatus(){
        try {
            // The mapping goes by name only, so a constant here with no Status constant of the
            // same name becomes Status.FAIL.
            return Status.valueOf(name());
        }catch (Throwable e){
            PLogUtil.w(String.format("Cannot be convert '%s' to %s enum", name(), Status.class.getSimpleName()));
            return Status.FAIL;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the ordinal travels, from FAIL 0 to NEED_KAPTCHA 5, and createFromParcel indexes
        // values() with it. Reordering or inserting constants therefore changes what a written
        // Parcel decodes to, and an int outside 0..5 throws ArrayIndexOutOfBoundsException.
        dest.writeInt(ordinal());
    }

    public static final Creator<StatusBizProxy> CREATOR = new Creator<StatusBizProxy>() {
        @Override
        public StatusBizProxy createFromParcel(Parcel in) {
            return StatusBizProxy.values()[in.readInt()];
        }

        @Override
        public StatusBizProxy[] newArray(int size) {
            return new StatusBizProxy[size];
        }
    };

}
