/*
 * Holds four wallet security flags, an enabled flag and a switch flag each for face scan and for
 * password-free payment, as an immutable value that can go through a Parcel or be copied via
 * CopyUtils. Factories build an all-false instance or one with only the password-free flags set.
 */
package com.fenretix.sdk.wepay.domain.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenretix.utils.clone.Copy;
import com.fenretix.utils.clone.CopyUtils;

import java.util.Map;

public final class WalletSafetyBean implements Parcelable, Copy<WalletSafetyBean> {

    public static final Creator<WalletSafetyBean> CREATOR = new Creator<WalletSafetyBean>() {
        @Override
        public WalletSafetyBean createFromParcel(Parcel source) {
            return new WalletSafetyBean(source);
        }

        @Override
        public WalletSafetyBean[] newArray(int size) {
            return new WalletSafetyBean[size];
        }
    };

    /**
     * The four flags are written and read in this field order, one byte each.
     */
    private final boolean enableFaceScan;// 是否允许人脸
    private final boolean switchFaceScan;// 人脸开关
    private final boolean enableFreePassword;// 是否开通了免密
    private final boolean switchFreePassword;// 免密开关

    /**
     * Each byte is read in the order writeToParcel writes them; any non-zero byte counts as true.
     */
    public WalletSafetyBean(Parcel parcel) {
        this.enableFaceScan = parcel.readByte() != 0;
        this.switchFaceScan = parcel.readByte() != 0;
        this.enableFreePassword = parcel.readByte() != 0;
        this.switchFreePassword = parcel.readByte() != 0;
    }

    public WalletSafetyBean(boolean enableFaceScan, boolean switchFaceScan, boolean enableFreePassword, boolean switchFreePassword) {
        this.enableFaceScan = enableFaceScan;
        this.switchFaceScan = switchFaceScan;
        this.enableFreePassword = enableFreePassword;
        this.switchFreePassword = switchFreePassword;
    }

    /**
     * The face scan flags are forced false; (true, false) gives enableFreePassword true and the
     * other three false.
     */
    public static WalletSafetyBean createFreePassword(boolean enableFreePassword, boolean switchFreePassword) {
        return new WalletSafetyBean(false, false, enableFreePassword, switchFreePassword);
    }

    public static WalletSafetyBean nullable() {
        return new WalletSafetyBean(false, false, false, false);
    }

    @Override
    public WalletSafetyBean copy(WalletSafetyBean bean) {
        try {
            return copy(CopyUtils.toProperties(bean));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public WalletSafetyBean copy(Map<String, ?> properties) {
        try {
            return CopyUtils.copy(this, properties, new String[]{"enableFaceScan", "switchFaceScan", "enableFreePassword", "switchFreePassword"});
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean enableFaceScan() {
        return enableFaceScan;
    }

    public boolean enableFreePassword() {
        return enableFreePassword;
    }

    public boolean switchFaceScan() {
        return switchFaceScan;
    }

    public boolean switchFreePassword() {
        return switchFreePassword;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans go out as 1 or 0 bytes, in the same order the Parcel constructor reads them.
        dest.writeByte((byte) (enableFaceScan ? 1 : 0));
        dest.writeByte((byte) (switchFaceScan ? 1 : 0));
        dest.writeByte((byte) (enableFreePassword ? 1 : 0));
        dest.writeByte((byte) (switchFreePassword ? 1 : 0));
    }
}
