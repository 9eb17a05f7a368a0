/*
 * Bundles five parts of a payment session (account, user, wallet-safety, current-payment and
 * agreement-signing data) into one immutable value that can be passed between Android components
 * as a Parcelable. The no-argument constructor and nullable() fill each slot by calling that
 * type's own nullable() or empty() factory. The Parcel constructor and writeToParcel must keep the
 * same field order. The copy methods go through CopyUtils using the field names listed in
 * copy(Map), so a renamed field must also be renamed there.
 */
package com.fenretix.sdk.wepay.kernel.biz.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenretix.sdk.wepay.domain.bean.AgreementResultBean;
import com.fenretix.sdk.wepay.domain.bean.WalletSafetyBean;
import com.fenretix.utils.clone.Copy;
import com.fenretix.utils.clone.CopyUtils;

import java.util.Map;

public final class EvokePlusBO implements Parcelable, Copy<EvokePlusBO> {

    private final PaymentAccountBO paymentAccountBO;
    private final UserBO userBO;
    private final WalletSafetyBean walletSafe;
    private final CurrentPaymentBO currentPaymentBO;
    private final AgreementResultBean agreementResultBean;//协议签约

    public EvokePlusBO() {
        this.paymentAccountBO = PaymentAccountBO.nullable();
        this.userBO = UserBO.empty();
        this.walletSafe = WalletSafetyBean.nullable();
        this.currentPaymentBO = CurrentPaymentBO.nullable();
        this.agreementResultBean = AgreementResultBean.nullable();
    }

    public EvokePlusBO(PaymentAccountBO paymentAccountBO,
                       UserBO userBO,
                       WalletSafetyBean walletSafe,
                       CurrentPaymentBO currentPaymentBO,
                       AgreementResultBean agreementResultBean) {
        this.paymentAccountBO = paymentAccountBO;
        this.userBO = userBO;
        this.walletSafe = walletSafe;
        this.currentPaymentBO = currentPaymentBO;
        this.agreementResultBean = agreementResultBean;
    }


    /**
     * Reads the five parts in exactly the order writeToParcel writes them, each with its own
     * class's loader; reordering either side alone would put a part into the wrong field.
     */
    public EvokePlusBO(Parcel in) {
        paymentAccountBO = in.readParcelable(PaymentAccountBO.class.getClassLoader());
        userBO = in.readParcelable(UserBO.class.getClassLoader());
        walletSafe = in.readParcelable(WalletSafetyBean.class.getClassLoader());
        currentPaymentBO = in.readParcelable(CurrentPaymentBO.class.getClassLoader());
        agreementResultBean = in.readParcelable(AgreementResultBean.class.getClassLoader());
    }

    public static final Creator<EvokePlusBO> CREATOR = new Creator<EvokePlusBO>() {
        @Override
        public EvokePlusBO createFromParcel(Parcel in) {
            return new EvokePlusBO(in);
        }

        @Override
        public EvokePlusBO[] newArray(int size) {
            return new EvokePlusBO[size];
        }
    };

    /**
     * Builds a new placeholder through the no-argument constructor on every call, so two results
     * are never the same object.
     */
    public static EvokePlusBO nullable() {
        return new EvokePlusBO();
    }

    @Override
    public int describeContents() {
        // Returns 0 because no special content, such as file descriptors, is reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the read order in the Parcel constructor; change both together.
        dest.writeParcelable(paymentAccountBO, flags);
        dest.writeParcelable(userBO, flags);
        dest.writeParcelable(walletSafe, flags);
        dest.writeParcelable(currentPaymentBO, flags);
        dest.writeParcelable(agreementResultBean, flags);
    }

    public AgreementResultBean getAgreementResultBean() {
        return agreementResultBean;
    }

    public CurrentPaymentBO getCurrentPaymentBO() {
        return currentPaymentBO;
    }

    public PaymentAccountBO getPaymentAccountBO() {
        return paymentAccountBO;
    }

    public UserBO getUserBO() {
        return userBO;
    }

    public WalletSafetyBean getWalletSafe() {
        return walletSafe;
    }

    /**
     * Flattens the given instance with CopyUtils.toProperties and passes the map to copy(Map). Any
     * exception is printed and null is returned, so callers must handle a null result.
     */
    @Override
    public EvokePlusBO copy(EvokePlusBO evokePlusBO) {
        try {
            return copy(CopyUtils.toProperties(evokePlusBO));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Hands this object, the map and the five property names to CopyUtils.copy; the names must
     * match the field names. On failure the stack trace is printed and null comes back.
     */
    @Override
    public EvokePlusBO copy(Map<String, ?> map) {
        try {
            return CopyUtils.copy(this, map, "paymentAccountBO",
                    "userBO", "walletSafe", "currentPaymentBO", "agreementResultBean");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
