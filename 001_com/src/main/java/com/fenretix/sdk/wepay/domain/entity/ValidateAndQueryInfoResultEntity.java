/*
 * Holds the combined response of a token validation and a payment-information query. It has scalar
 * strings, a password flag, lists of bound cards and auth items, and up to five nested entities
 * for orders, wallet and wallet safety. toBean turns it into one ValidateAndQueryInfoResultBean,
 * converting coded strings to enums and delegating each present nested entity to its own toBean.
 * Absent parts never reach the bean as null: missing lists become empty lists, and missing nested
 * entities become the matching bean's nullable() value.
 */
package com.fenretix.sdk.wepay.domain.entity;

import com.fenretix.sdk.wepay.domain.bean.AvailBankCardType;
import com.fenretix.sdk.wepay.domain.bean.MerchantStatus;
import com.fenretix.sdk.wepay.domain.bean.OnlinePayOrderBean;
import com.fenretix.sdk.wepay.domain.bean.PaymentModel;
import com.fenretix.sdk.wepay.domain.bean.ValidateAndQueryInfoResultBean;
import com.fenretix.sdk.wepay.domain.bean.WalletResultBean;
import com.fenretix.sdk.wepay.domain.bean.WalletSafetyBean;
import com.fenretix.sdk.wepay.domain.bean.WithholdingOrderBean;
import com.fenretix.sdk.wepay.kernel.biz.EvokeCode;
import com.fenretix.sdk.wepay.kernel.biz.PayAuthTypeBizProxy;
import com.fenretix.utils.extentions.ListX;
import com.fenretix.utils.extentions.StringX;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public final class ValidateAndQueryInfoResultEntity implements Serializable {

    private final String paymentModel;
    private final String availBankCardType;
    private final String remark;
    private final String status;
    private final String tokenStatus;
    private final String cause;
    private final String businessType;
    private final String requestId;
    private final String amount;
    private final String walletId;
    private final String payAuthType;
    /**
     * A primitive, so unlike the string fields it has no null case.
     */
    private final boolean hasPassword;
    private final List<CardEntity> bindCards;
    private final List<String> authItems;
    private final OnlinePayOrderEntity onlinePayOrder;
    /**
     * Shares OnlinePayOrderEntity with onlinePayOrder and is converted the same way.
     */
    private final OnlinePayOrderEntity appPayOrder;
    private final WithholdingOrderEntity withholdingOrder;
    private final WalletResultEntity wallet;
    private final WalletSafetyEntity walletSafety;

    public ValidateAndQueryInfoResultEntity(final String paymentModel, final String availBankCardType, final String remark, final String status, final String tokenStatus, final String cause, final String businessType, final String requestId, final String amount, final String walletId, final String payAuthType, final boolean hasPassword, final List<CardEntity> bindCards, final List<String> authItems, final OnlinePayOrderEntity onlinePayOrder, final OnlinePayOrderEntity appPayOrder, final WithholdingOrderEntity withholdingOrder, final WalletResultEntity wallet, final WalletSafetyEntity walletSafety) {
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
        this.hasPassword = hasPassword;
        this.bindCards = bindCards;
        this.authItems = authItems;
        this.onlinePayOrder = onlinePayOrder;
        this.appPayOrder = appPayOrder;
        this.withholdingOrder = withholdingOrder;
        this.wallet = wallet;
        this.walletSafety = walletSafety;
    }

    public String getAmount() {
        return amount;
    }

    public OnlinePayOrderEntity getAppPayOrder() {
        return appPayOrder;
    }

    public List<String> getAuthItems() {
        return authItems;
    }

    public String getAvailBankCardType() {
        return availBankCardType;
    }

    public List<CardEntity> getBindCards() {
        return bindCards;
    }

    public String getBusinessType() {
        return businessType;
    }

    public String getCause() {
        return cause;
    }

    public OnlinePayOrderEntity getOnlinePayOrder() {
        return onlinePayOrder;
    }

    public String getPayAuthType() {
        return payAuthType;
    }

    public String getPaymentModel() {
        return paymentModel;
    }

    public String getRemark() {
        return remark;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getStatus() {
        return status;
    }

    public String getTokenStatus() {
        return tokenStatus;
    }

    public WalletResultEntity getWallet() {
        return wallet;
    }

    public String getWalletId() {
        return walletId;
    }

    public WalletSafetyEntity getWalletSafety() {
        return walletSafety;
    }

    public WithholdingOrderEntity getWithholdingOrder() {
        return withholdingOrder;
    }

    public boolean isHasPassword() {
        return hasPassword;
    }

    public ValidateAndQueryInfoResultBean toBean() {
        // Converted once so the bean field and the cause lambda use one enum; the local must be
        // final for the lambda to capture it.
        final MerchantStatus status = MerchantStatus.toEnum(this.status);
        return new ValidateAndQueryInfoResultBean(
                PaymentModel.toEnum(paymentModel),
                AvailBankCardType.toEnum(availBankCardType),
                StringX.orEmpty(remark),
                status,
                StringX.orEmpty(tokenStatus),
                StringX.causeOnNetBean(cause, () -> status == MerchantStatus.SUCCESS),
                EvokeCode.toEvokeCode(businessType),
                StringX.orEmpty(requestId),
                StringX.orEmpty(amount),
                StringX.orEmpty(walletId),
                PayAuthTypeBizProxy.toEnum(payAuthType),
                hasPassword,
                authItems == null ? Collections.emptyList() : authItems,
                bindCards == null ? Collections.emptyList() : ListX.map(bindCards, CardEntity::toBean),
                onlinePayOrder == null ? OnlinePayOrderBean.nullable() : onlinePayOrder.toBean(),
                appPayOrder == null ? OnlinePayOrderBean.nullable() : appPayOrder.toBean(),
                withholdingOrder == null ? WithholdingOrderBean.nullable() : withholdingOrder.toBean(),
                wallet == null ? WalletResultBean.nullable() : wallet.toBean(),
                walletSafety == null ? WalletSafetyBean.nullable() : walletSafety.toBean()
           );
    }
}
