/*
 * Combines the result of validating a payment token with the order information needed to pay:
 * amount, payment model, bound cards, online and app pay orders, a withholding order, wallet
 * safety settings and statuses. Wallet data, auth items and the merchant auth flag go to
 * BaseAuthResultBean, and the rest are stored here. Three helpers derive display values: the
 * amount through AmountX, and the fee through the withholding order.
 */
package com.fenretix.sdk.wepay.domain.bean;

import com.fenretix.sdk.wepay.domain.extentions.AmountX;
import com.fenretix.sdk.wepay.kernel.biz.EvokeCode;
import com.fenretix.sdk.wepay.kernel.biz.PayAuthTypeBizProxy;

import java.util.List;

public final class ValidateAndQueryInfoResultBean extends BaseAuthResultBean {

    private final PayAuthTypeBizProxy payAuthType;
    private final String tokenStatus;
    private final WithholdingOrderBean withholdingOrder;
    private final List<CardBean> bindCards;
    private final OnlinePayOrderBean onlinePayOrder;
    /**
     * Same type as onlinePayOrder but a separate field; each has its own getter.
     */
    private final OnlinePayOrderBean appPayOrder;
    private final String remark;
    private final AvailBankCardType availBankCardType;
    private final String walletId;
    private final EvokeCode businessType;
    private final String cause;
    private final MerchantStatus status;
    /**
     * Raw amount text; toAmountValue formats it through AmountX.toAmount and leaves this field as
     * it is.
     */
    private final String amount;
    private final PaymentModel paymentModel;
    private final String requestId;
    private final WalletSafetyBean walletSafety;

    /**
     * Takes nineteen positional arguments, many of them Strings or the same order type, so swapped
     * values compile silently. walletResultBean, authItems and merchantAuth are forwarded to the
     * base class and not kept as fields here.
     */
    public ValidateAndQueryInfoResultBean(PaymentModel paymentModel, AvailBankCardType availBankCardType, String remark, MerchantStatus status, String tokenStatus, String cause, EvokeCode businessType, String requestId, String amount, String walletId, PayAuthTypeBizProxy payAuthType, boolean merchantAuth, List<String> authItems, List<CardBean> bindCards, OnlinePayOrderBean onlinePayOrder, OnlinePayOrderBean appPayOrder, WithholdingOrderBean withholdingOrder, WalletResultBean walletResultBean, WalletSafetyBean walletSafety) {
        super(walletResultBean, authItems, merchantAuth);
        this.paymentModel = paymentModel;
        this.availBankCardType = availBankCardType;
        this.remark = remark;
        this.status = status;
        this.tokenStatus = tokenStatus;
        this.cause = cause;
        this.businessType = businessType;
        this.requestId = requestId;
        this.amount = amount;
        this.walletId = walletId;
        this.payAuthType = payAuthType;
        this.bindCards = bindCards;
        this.onlinePayOrder = onlinePayOrder;
        this.appPayOrder = appPayOrder;
        this.withholdingOrder = withholdingOrder;
        this.walletSafety = walletSafety;
    }

    public String getAmount() {
        return amount;
    }

    public OnlinePayOrderBean getAppPayOrder() {
        return appPayOrder;
    }

    public AvailBankCardType getAvailBankCardType() {
        return availBankCardType;
    }

    public List<CardBean> getBindCards() {
        return bindCards;
    }

    public EvokeCode getBusinessType() {
        return businessType;
    }

    public String getCause() {
        return cause;
    }

    public OnlinePayOrderBean getOnlinePayOrder() {
        return onlinePayOrder;
    }

    public PayAuthTypeBizProxy getPayAuthType() {
        return payAuthType;
    }

    public PaymentModel getPaymentModel() {
        return paymentModel;
    }

    public String getRemark() {
        return remark;
    }

    public String getRequestId() {
        return requestId;
    }

    public MerchantStatus getStatus() {
        return status;
    }

    public String getTokenStatus() {
        return tokenStatus;
    }

    public String getWalletId() {
        return walletId;
    }

    public WalletSafetyBean getWalletSafety() {
        return walletSafety;
    }

    public WithholdingOrderBean getWithholdingOrder() {
        return withholdingOrder;
    }

    public String toAmountValue() {
        return AmountX.toAmount(this.amount);
    }

    /**
     * Delegates to withholdingOrder, which must be set or the call throws a NullPointerException;
     * fee text "1.50" gives 1.5.
     */
    public double toFeeAmount() {
        return this.withholdingOrder.toFeeAmount();
    }

    /**
     * Same delegation as toFeeAmount, but returns the fee formatted by AmountX.toAmount instead of
     * a double.
     */
    public String toFeeAmountValue() {
        return this.withholdingOrder.toFeeAmountValue();
    }
}
