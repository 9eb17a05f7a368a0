/*
 * Enumerates the wallet operations a caller can request, each with a display label that getLabel
 * returns. toEnum turns names back into constants and logs and yields null on a bad name. In a
 * Parcel the type travels as its ordinal, so writer and reader must share the same constant order.
 */
package com.fenretix.sdk.wepay.interfaces;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenretix.sdk.wepay.utlis.PLogUtil;
import com.fenretix.utils.annotation.Description;

public enum AuthType implements Parcelable {
    @Description("设置支付密码: Token必填")
    FIRSTSET_PASSWORD("设置支付密码"),
    @Description("安全设置: Token必填")
    ACCESS_SAFETY("安全设置"),
    @Description("我的银行卡列表: Token必填")
    ACCESS_CARDlIST("绑卡管理"),
    @Description("我的付款码/扫码付")
    ACCESS_OWN_PAYCODE("我的付款码"),
    @Description("充值:Token必填")
    RECHARGE("充值"),
    @Description("转账:Token必填")
    TRANSFER("转账"),
    @Description("提现:Token必填")
    WITHHOLDING("提现"),
    @Description("发红包:Token必填")
    REDPACKET("发红包"),
    @Description("订单支付:Token必填, 境内收单业务")
    APP_PAY("订单支付"),
    @Description("解析一个url地址，唤起微包支付")
    WEB_PAY("WEB支付"),
    @Description("确认密码/验证密码:Token必填")
    VALIDATE_PASSWORD("确认密码"),
    @Description("人像认证:不需要Token, 检查是否需要进行人像认证")
    AUTH_PERSON("人像认证"),
    @Description("安装数字证书:Token必填，都会拉起证书安装页面，但是证书已安装的情况显示更新证书页面，证书未安装会显示安装证书页面")
    VERIFY_CERT("安装数字证书"),
    @Description("安装证书:Token可空, 直接启动安装证书页面")
    INSTALL_CERT("安装证书"),
    @Description("手动下载证书:Token可空,本地证书存在则在回调中直接提示Success，不存在则会直接启动安装证书页面（注意：不会检查证书是否被禁）")
    MANUAL_CHECK_CER("手动下载证书"),
    @Description("自动下载证书:Token必填，SecretKey作为Token参数传入WalletPay#evoke中, 不能重复使用")
    AUTO_CHECK_CER("自动下载证书"),
    @Description("增值服务:Token必填, 需要添加`增值服务`依赖才能使用")
    VALUE_ADDED("增值服务");

    /**
     * Display text set by the constructor; it is separate from name(), which is what toEnum
     * matches against.
     */
    private final String label;

    AuthType(String label) {
        this.label = label;
    }

    /** Description: 根据字符串获取AuthType枚举，无法转换时返回null */
    public static AuthType toEnum(String name) {
        try {
            return AuthType.valueOf(name);
        } catch (Throwable tr) {
            PLogUtil.w(String.format("Cannot be convert '%s' to %s enum", name, AuthType.class.getSimpleName()));
            return null;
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
        // Only the ordinal is written, so inserting or reordering constants changes what an
        // already-written value decodes to.
        dest.writeInt(this.ordinal());
    }

    public static final Parcelable.Creator<AuthType> CREATOR = new Parcelable.Creator<AuthType>() {
        @Override
        public AuthType createFromParcel(Parcel source) {
            // Indexes values() by the stored ordinal; with seventeen constants only 0..16 decode,
            // and any other number throws ArrayIndexOutOfBoundsException instead of giving a
            // fallback.
            return AuthType.values()[source.readInt()];
        }

        @Override
        public AuthType[] newArray(int size) {
            return new AuthType[size];
        }
    };
}
