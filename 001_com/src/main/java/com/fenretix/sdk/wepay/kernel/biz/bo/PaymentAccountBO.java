/*
 * Holds the payable amount, balance, fee, available cards and chosen payment model as an immutable
 * Parcelable value. Amount and balance are each kept as two strings, while the fee is a double.
 * The private constructor, reachable only through nullable(), sets empty strings, false flags, a
 * zero fee, an empty card list and PaymentModel.ALL. The Parcel constructor reads fields in the
 * same order writeToParcel writes them, and copy(Map) passes every field name to CopyUtils.
 */
package com.fenretix.sdk.wepay.kernel.biz.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenretix.sdk.wepay.domain.bean.CardBean;
import com.fenretix.sdk.wepay.domain.bean.PaymentModel;
import com.fenretix.utils.clone.Copy;
import com.fenretix.utils.clone.CopyUtils;
import com.fenretix.utils.extentions.StringX;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class PaymentAccountBO implements Parcelable, Copy<PaymentAccountBO> {

    private final String amount;
    private final String amountValue;
    private final String balance;
    private final String balanceValue;
    private final boolean onlySupportBalance;
    private final boolean supportCredit;// 是否存在可用的信用卡支付
    private final double feeAmount; // 手续费
    private final List<CardBean> cardList;
    private final PaymentModel paymentModel;// 当前支付类型

    /**
     * Placeholder state: every string is StringX.empty(), both flags are false and the fee is 0.
     */
    private PaymentAccountBO() {
        this.amount = StringX.empty();
        this.amountValue = StringX.empty();
        this.balance = StringX.empty();
        this.balanceValue = StringX.empty();
        this.onlySupportBalance = false;
        this.supportCredit = false;
        this.feeAmount = 0D;
        // Collections.emptyList() is immutable, so adding a card to a placeholder's list throws
        // UnsupportedOperationException.
        this.cardList = Collections.emptyList();
        this.paymentModel = PaymentModel.ALL;
    }

    public PaymentAccountBO(String amount,
                            String amountValue,
                            String balance,
                            String balanceValue,
                            boolean onlySupportBalance,
                            boolean supportCredit,
                            double feeAmount,
                            List<CardBean> cardList,
                            PaymentModel paymentModel) {
        this.amount = amount;
        this.amountValue = amountValue;
        this.balance = balance;
        this.balanceValue = balanceValue;
        this.onlySupportBalance = onlySupportBalance;
        this.supportCredit = supportCredit;
        this.feeAmount = feeAmount;
        this.cardList = cardList;
        this.paymentModel = paymentModel;
    }

    public static PaymentAccountBO nullable() {
        return new PaymentAccountBO();
    }

    /**
     * Field order here must match writeToParcel: four strings, two flag bytes, the fee double, the
     * card list, then the payment model.
     */
    public PaymentAccountBO(Parcel in) {
        amount = in.readString();
        amountValue = in.readString();
        balance = in.readString();
        balanceValue = in.readString();
        // Each boolean is stored as one byte, and any non-zero byte reads back as true.
        onlySupportBalance = in.readByte() != 0;
        supportCredit = in.readByte() != 0;
        feeAmount = in.readDouble();
        // Pairs with writeTypedList below. Android's createTypedArrayList builds a new ArrayList
        // with CardBean.CREATOR, or returns null if a null list was written. A list read back here
        // is therefore mutable even if the writer held the immutable empty list.
        cardList = in.createTypedArrayList(CardBean.CREATOR);
        paymentModel = in.readParcelable(PaymentModel.class.getClassLoader());
    }

    public static final Creator<PaymentAccountBO> CREATOR = new Creator<PaymentAccountBO>() {
        @Override
        public PaymentAccountBO createFromParcel(Parcel in) {
            return new PaymentAccountBO(in);
        }

        @Override
        public PaymentAccountBO[] newArray(int size) {
            return new PaymentAccountBO[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(amount);
        dest.writeString(amountValue);
        dest.writeString(balance);
        dest.writeString(balanceValue);
        // Example: onlySupportBalance true writes byte 1, which the Parcel constructor turns back
        // into true; false writes 0.
        dest.writeByte((byte) (onlySupportBalance ? 1 : 0));
        dest.writeByte((byte) (supportCredit ? 1 : 0));
        dest.writeDouble(feeAmount);
        dest.writeTypedList(cardList);
        dest.writeParcelable(paymentModel, flags);
    }

    public String getAmount() {
        return amount;
    }

    public String getAmountValue() {
        return amountValue;
    }

    public String getBalance() {
        return balance;
    }

    public String getBalanceValue() {
        return balanceValue;
    }

    public List<CardBean> getCardList() {
        return cardList;
    }

    public double getFeeAmount() {
        return feeAmount;
    }

    public PaymentModel getPaymentModel() {
        return paymentModel;
    }

    public boolean isOnlySupportBalance() {
        return onlySupportBalance;
    }

    public boolean isSupportCredit() {
        return supportCredit;
    }

    /**
     * Converts the given instance to a property map and delegates to copy(Map). Any exception is
     * printed and yields null.
     */
    @Override
    public PaymentAccountBO copy(PaymentAccountBO paymentAccountBO) {
        try {
            return copy(CopyUtils.toProperties(paymentAccountBO));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * All nine field names are listed for CopyUtils.copy, so adding or renaming a field also
     * requires updating this list. Failures print the stack trace and return null.
     */
    @Override
    public PaymentAccountBO copy(Map<String, ?> map) {
        try {
            return CopyUtils.copy(this, map, "amount", "amountValue",
                    "balance", "balanceValue", "onlySupportBalance",
                    "supportCredit", "feeAmount", "cardList", "paymentModel");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
