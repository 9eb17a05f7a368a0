/*
 * Identifies a wallet by a merchant id and a wallet id, with value-based equality and hashing so
 * pairs can be compared or used as map keys. NULLABLE is a single shared instance with both ids
 * set to StringX.empty(). Parcel reading and writing use the order merchantId, then walletId.
 * copy(Map) passes both field names to CopyUtils.
 */
package com.fenretix.sdk.wepay.kernel.biz.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenretix.utils.clone.Copy;
import com.fenretix.utils.clone.CopyUtils;
import com.fenretix.utils.extentions.StringX;

import java.util.Map;
import java.util.Objects;

public class WalletPairBO implements Parcelable, Copy<WalletPairBO> {

    public static final WalletPairBO NULLABLE = new WalletPairBO(StringX.empty(), StringX.empty());


    private final transient String merchantId;
    private final transient String walletId;

    public WalletPairBO(String merchantId, String walletId) {
        this.merchantId = merchantId;
        this.walletId = walletId;
    }

    public WalletPairBO(Parcel in) {
        merchantId = in.readString();
        walletId = in.readString();
    }

    public static final Creator<WalletPairBO> CREATOR = new Creator<WalletPairBO>() {
        @Override
        public WalletPairBO createFromParcel(Parcel in) {
            return new WalletPairBO(in);
        }

        @Override
        public WalletPairBO[] newArray(int size) {
            return new WalletPairBO[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(merchantId);
        dest.writeString(walletId);
    }

    public String getMerchantId() {
        return merchantId;
    }

    public String getWalletId() {
        return walletId;
    }


    @Override
    public boolean equals(Object obj) {
        // Only another object of exactly this class can match, so subclasses never compare equal.
        // Both ids must be equal, and Objects.equals lets two null ids match.
        return this == obj
                || obj != null && WalletPairBO.class == obj.getClass()
                && Objects.equals(walletId,
                ((WalletPairBO) obj).walletId)
                && Objects.equals(merchantId,
                ((WalletPairBO) obj).merchantId);
    }

    /**
     * Wraps the two strings in a temporary pair and reuses equals(Object). Argument order is
     * merchant first: equals("m1", "w1") is true for new WalletPairBO("m1", "w1").
     */
    public boolean equals(String merchantId, String walleId) {
        WalletPairBO walletPairBO = new WalletPairBO(merchantId, walleId);
        return equals(walletPairBO);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal pairs always get equal hash
        // codes.
        return Objects.hash(walletId, merchantId);
    }

    @Override
    public String toString() {
        return "WalletPair{" +
                "walletId='" + walletId + '\'' +
                ", merchantId='" + merchantId + '\'' +
                '}';
    }

    /**
     * Converts the argument to a property map and delegates to copy(Map). Any exception is printed
     * and null is returned.
     */
    @Override
    public WalletPairBO copy(WalletPairBO walletPairBO) {
        try {
            return copy(CopyUtils.toProperties(walletPairBO));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Hands both field names to CopyUtils.copy together with this object and the map; on failure
     * it prints the stack trace and returns null.
     */
    @Override
    public WalletPairBO copy(Map<String, ?> map) {
        try {
            return CopyUtils.copy(this, map, "walletId", "merchantId");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
