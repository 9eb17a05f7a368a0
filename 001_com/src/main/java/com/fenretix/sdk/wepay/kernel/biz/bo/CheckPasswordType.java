/*
 * Operations that need a password check. Each has a numeric type code, a description and a screen
 * title from toTitle; UNKNOWN uses type -1 and empty texts. Parcels carry the ordinal rather than
 * the type code.
 */
package com.fenretix.sdk.wepay.kernel.biz.bo;

import android.os.Parcel;
import android.os.Parcelable;

public enum CheckPasswordType implements Parcelable {
    BIND_BANK_CARD(1, "绑定银行卡"),
    MODIFY_PAYMENT_PASSWORD(2, "修改支付密码"),
    UNBIND_BANK_CARD(3, "解绑银行卡"),
    FORGET_PAYMENT_PASSWORD(4, "忘记支付密码"),
    UNKNOWN(-1, "")
    ;
    private final int type;
    private final String desc;

    CheckPasswordType(int type, String desc) {
        this.type = type;
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    public int getType() {
        return type;
    }

    /**
     * Picks the title by identity against each known constant; UNKNOWN, and any constant added
     * without a branch, falls through to the empty string.
     */
    public String toTitle(){
        if(BIND_BANK_CARD == this){
            return "添加银行卡";
        }
        if(MODIFY_PAYMENT_PASSWORD == this){
            return "修改密码";
        }
        if(UNBIND_BANK_CARD == this){
            return "删除银行卡";
        }
        if(FORGET_PAYMENT_PASSWORD == this){
            return "找回密码";
        }
        return "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the ordinal, not getType(): BIND_BANK_CARD is written as 0 though its type is 1,
        // and UNKNOWN as 4 though its type is -1, so the two numbers must not be mixed up.
        dest.writeInt(ordinal());
    }

    public static final Creator<CheckPasswordType> CREATOR = new Creator<CheckPasswordType>() {
        @Override
        public CheckPasswordType createFromParcel(Parcel in) {
            return CheckPasswordType.values()[in.readInt()];
        }

        @Override
        public CheckPasswordType[] newArray(int size) {
            return new CheckPasswordType[size];
        }
    };
}
