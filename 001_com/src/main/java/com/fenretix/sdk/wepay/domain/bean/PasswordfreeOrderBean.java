/*
 * Immutable order data for a password-free payment, carrying the order id, amount, currency,
 * product info and two merchant ids, all as strings. It is Parcelable and also Serializable.
 * writeToParcel produces its layout, and CREATOR rebuilds it through the Parcel constructor.
 */
package com.fenretix.sdk.wepay.domain.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class PasswordfreeOrderBean implements Serializable, Parcelable {
    private final String merchantOrderId; //商户订单号
    private final String amount;    //支付金额
    private final String currency;  //币种
    private final String productInfo;   //商品描述
    private final String merchantId;    //商户号
    private final String diversionMerchantId;   //分流商户号

    /**
     * amount is kept as text with no parsing or range check, so its format is whatever the caller
     * supplies.
     */
    public PasswordfreeOrderBean(String merchantOrderId, String amount,
                                 String currency, String productInfo, String merchantId,
                                 String diversionMerchantId) {
        this.merchantOrderId = merchantOrderId;
        this.amount = amount;
        this.currency = currency;
        this.productInfo = productInfo;
        this.merchantId = merchantId;
        this.diversionMerchantId = diversionMerchantId;
    }

    /**
     * Reads the six strings in the same order writeToParcel writes them. That order is the only
     * link between the two, so a field added to one must be added at the same position in the
     * other.
     */
    public PasswordfreeOrderBean(Parcel in) {
        merchantOrderId = in.readString();
        amount = in.readString();
        currency = in.readString();
        productInfo = in.readString();
        merchantId = in.readString();
        diversionMerchantId = in.readString();
    }

    public static final Creator<PasswordfreeOrderBean> CREATOR = new Creator<PasswordfreeOrderBean>() {
        @Override
        public PasswordfreeOrderBean createFromParcel(Parcel in) {
            return new PasswordfreeOrderBean(in);
        }

        @Override
        public PasswordfreeOrderBean[] newArray(int size) {
            return new PasswordfreeOrderBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAmount() {
        return amount;
    }

    public String getCurrency() {
        return currency;
    }

    public String getDiversionMerchantId() {
        return diversionMerchantId;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public String getMerchantOrderId() {
        return merchantOrderId;
    }

    public String getProductInfo() {
        return productInfo;
    }

    /**
     * Layout is six strings: order id, amount, currency, product info, merchant id, diversion
     * merchant id. flags has no effect here because only strings are written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(merchantOrderId);
        dest.writeString(amount);
        dest.writeString(currency);
        dest.writeString(productInfo);
        dest.writeString(merchantId);
        dest.writeString(diversionMerchantId);
    }
}
