/*
 * Immutable snapshot of the payment chosen for the current payment: the method, passwords, card
 * details, short-message verification id, order parameters and flags. Instances come from the full
 * constructor, from nullable() with empty strings, BALANCE and UNKNOWN defaults, or from a Parcel.
 * Changed versions come from copy, which rebuilds the object through CopyUtils from a property map
 * and the listed field names. writeToParcel and the Parcel constructor must handle the fields in
 * the same order.
 */
package com.fenretix.sdk.wepay.kernel.biz.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenretix.sdk.wepay.domain.bean.PaymentModel;
import com.fenretix.utils.clone.Copy;
import com.fenretix.utils.clone.CopyUtils;
import com.fenretix.utils.extentions.StringX;

import java.util.Map;

/**
 * <p>当前支付的方式及内容</p>
 */
public final class CurrentPaymentBO implements Parcelable, Copy<CurrentPaymentBO> {
    /** 支付方式 {@link PaymentModel} */
    private final PaymentModel payType;
    /** 支付密码 */
    private final String password;
    private final String originPassword;
    /** 银行卡 id [可选] */
    private final String bindCardId;
    /** 银行卡编号 [可选] */
    private final String bindCardBankNumber;
    /** 是否为信用卡 */
    private final boolean bindCardCvv;
    /** 发起短验的id */
    private final String kaptchaId;
    /** 银行卡预留手机号[可选] */
    private final String bindCardPhone;
    /** 产品描述 */
    private final String productInfo;
    /** 支付参数 */
    private final String appPayOrderInfo;
    /** 允许使用信用卡 [可选] */
    private final boolean allowCredit;
    /**
     * Defaults to BindCardStatus.UNKNOWN in nullable(), where the string fields get empty strings
     * and the booleans false.
     */
    private final BindCardStatus bindCardStatus;
    private final String subsidyTips;

    /**
     * Stores each argument as given, with no null checks or defaults. The argument order differs
     * from the field order: bindCardCvv and allowCredit come after appPayOrderInfo, and kaptchaId
     * comes before bindCardPhone.
     */
    public CurrentPaymentBO(PaymentModel payType,
                            String password,
                            String originPassword,
                            String bindCardId,
                            String bindCardBankNumber,
                            String kaptchaId,
                            String bindCardPhone,
                            String productInfo,
                            String appPayOrderInfo, boolean bindCardCvv, boolean allowCredit, BindCardStatus bindCardStatus, String subsidyTips) {
        this.payType = payType;
        this.password = password;
        this.originPassword = originPassword;
        this.bindCardId = bindCardId;
        this.bindCardBankNumber = bindCardBankNumber;
        this.kaptchaId = kaptchaId;
        this.bindCardPhone = bindCardPhone;
        this.productInfo = productInfo;
        this.appPayOrderInfo = appPayOrderInfo;
        this.bindCardCvv = bindCardCvv;
        this.allowCredit = allowCredit;
        this.bindCardStatus = bindCardStatus;
        this.subsidyTips = subsidyTips;
    }

    /**
     * 空对象
     * @return  CurrentPaymentBO
     */
    public static CurrentPaymentBO nullable(){
        return new CurrentPaymentBO();
    }

    private CurrentPaymentBO() {
        // BALANCE is the default method, so even a placeholder reports a concrete payType.
        payType = PaymentModel.BALANCE;
        password = StringX.empty();
        originPassword = StringX.empty();
        bindCardId = StringX.empty();
        bindCardBankNumber = StringX.empty();
        kaptchaId = StringX.empty();
        bindCardPhone = StringX.empty();
        productInfo = StringX.empty();
        appPayOrderInfo = StringX.empty();
        bindCardCvv = false;
        allowCredit = false;
        bindCardStatus = BindCardStatus.UNKNOWN;
        subsidyTips = StringX.empty();
    }

    /**
     * Reads in exactly the order writeToParcel writes: payType, eight strings, two booleans as
     * bytes, bindCardStatus, then subsidyTips. A change to either side must be mirrored in the
     * other, or every later field is read from the wrong position.
     */
    public CurrentPaymentBO(Parcel in) {
        payType = in.readParcelable(PaymentModel.class.getClassLoader());
        password = in.readString();
        originPassword = in.readString();
        bindCardId = in.readString();
        bindCardBankNumber = in.readString();
        kaptchaId = in.readString();
        bindCardPhone = in.readString();
        productInfo = in.readString();
        appPayOrderInfo = in.readString();
        // Any non-zero byte reads as true, which matches the 1 or 0 written by writeToParcel.
        bindCardCvv = in.readByte() != 0;
        allowCredit = in.readByte() != 0;
        bindCardStatus = in.readParcelable(BindCardStatus.class.getClassLoader());
        subsidyTips = in.readString();
    }

    public String getAppPayOrderInfo() {
        return appPayOrderInfo;
    }

    public String getBindCardBankNumber() {
        return bindCardBankNumber;
    }

    public String getBindCardId() {
        return bindCardId;
    }

    public String getBindCardPhone() {
        return bindCardPhone;
    }

    public BindCardStatus getBindCardStatus() {
        return bindCardStatus;
    }

    public String getKaptchaId() {
        return kaptchaId;
    }

    public String getOriginPassword() {
        return originPassword;
    }

    public String getPassword() {
        return password;
    }

    public PaymentModel getPayType() {
        return payType;
    }

    public String getProductInfo() {
        return productInfo;
    }

    public boolean isAllowCredit() {
        return allowCredit;
    }

    public String getSubsidyTips() {
        return subsidyTips;
    }

    public boolean isBindCardCvv() {
        return bindCardCvv;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(payType, flags);
        dest.writeString(password);
        dest.writeString(originPassword);
        dest.writeString(bindCardId);
        dest.writeString(bindCardBankNumber);
        dest.writeString(kaptchaId);
        dest.writeString(bindCardPhone);
        dest.writeString(productInfo);
        dest.writeString(appPayOrderInfo);
        dest.writeByte((byte) (bindCardCvv ? 1 : 0));
        dest.writeByte((byte) (allowCredit ? 1 : 0));
        dest.writeParcelable(bindCardStatus, flags);
        dest.writeString(subsidyTips);
    }

    @Override
    public CurrentPaymentBO copy(CurrentPaymentBO instance) {
        try {
            return copy(CopyUtils.toProperties(instance));
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public CurrentPaymentBO copy(Map<String, ?> properties) {
        try{
            // The array lists all thirteen field names passed to CopyUtils.copy together with this
            // and properties. A new field needs adding here as well as to both parcel methods and
            // the constructors.
            return CopyUtils.copy(this, properties, new String[]{
                    "payType",
                    "password",
                    "originPassword",
                    "bindCardId",
                    "bindCardBankNumber",
                    "kaptchaId",
                    "bindCardPhone",
                    "productInfo",
                    "appPayOrderInfo",
                    "bindCardCvv",
                    "allowCredit",
                    "bindCardStatus",
                    "subsidyTips"
            });
        }catch (Exception e){
            // A failure during the copy is only printed, and null is returned instead of a partial
            // object.
            e.printStackTrace();
        }
        return null;
    }

    public static final Creator<CurrentPaymentBO> CREATOR = new Creator<CurrentPaymentBO>() {
        @Override
        public CurrentPaymentBO createFromParcel(Parcel in) {
            // Delegates to the public Parcel constructor, so decoding follows that constructor's
            // field order.
            return new CurrentPaymentBO(in);
        }

        @Override
        public CurrentPaymentBO[] newArray(int size) {
            return new CurrentPaymentBO[size];
        }
    };
}
