/*
 * Carries the result of a bind query as twelve raw strings, exposed unchanged by the getters.
 * toBean builds a BindQueryResultInfoBean in the same field order as the constructor, parsing
 * bindStatus and status with MerchantStatus.toEnum and cardType with CardType.toEnum, while the
 * nine other values go through StringX.orEmpty. Unlike most entities here it has no cause, so no
 * success check is passed to StringX.causeOnNetBean.
 */
package com.fenretix.sdk.wepay.domain.entity;

import com.fenretix.sdk.wepay.domain.bean.BindQueryResultInfoBean;
import com.fenretix.sdk.wepay.domain.bean.CardType;
import com.fenretix.sdk.wepay.domain.bean.MerchantStatus;
import com.fenretix.utils.extentions.StringX;

import java.io.Serializable;

public final class BindQueryResultInfoEntity implements Serializable {

    private final String bankCardNumber;
    private final String bankName;
    private final String bindCardId;
    private final String bindStatus;
    private final String cardType;
    private final String deviceNo;
    /**
     * Stays a string in the bean as well; nothing here converts it to a boolean.
     */
    private final String isRoot;
    private final String merchantId;
    private final String name;
    private final String status;
    private final String token;
    private final String walletId;

    /**
     * All twelve parameters are Strings, so the compiler cannot catch two swapped arguments; the
     * order here matches both the field declarations and the bean arguments in toBean.
     */
    public BindQueryResultInfoEntity(String bankCardNumber, String bankName, String bindCardId, String bindStatus, String cardType, String deviceNo, String isRoot, String merchantId, String name, String status, String token, String walletId) {
        this.bankCardNumber = bankCardNumber;
        this.bankName = bankName;
        this.bindCardId = bindCardId;
        this.bindStatus = bindStatus;
        this.cardType = cardType;
        this.deviceNo = deviceNo;
        this.isRoot = isRoot;
        this.merchantId = merchantId;
        this.name = name;
        this.status = status;
        this.token = token;
        this.walletId = walletId;
    }

    public String getBankCardNumber() {
        return bankCardNumber;
    }

    public String getBankName() {
        return bankName;
    }

    public String getBindCardId() {
        return bindCardId;
    }

    public String getBindStatus() {
        return bindStatus;
    }

    public String getCardType() {
        return cardType;
    }

    public String getDeviceNo() {
        return deviceNo;
    }

    public String getIsRoot() {
        return isRoot;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public String getName() {
        return name;
    }

    public String getStatus() {
        return status;
    }

    public String getToken() {
        return token;
    }

    public String getWalletId() {
        return walletId;
    }

    /**
     * Makes no decisions of its own: every field maps onto the bean argument in the same position,
     * with the two statuses parsed independently of each other.
     */
    final public BindQueryResultInfoBean toBean() {
        return new BindQueryResultInfoBean(
                StringX.orEmpty(this.bankCardNumber),
                StringX.orEmpty(this.bankName),
                StringX.orEmpty(this.bindCardId),
                MerchantStatus.toEnum(this.bindStatus),
                CardType.toEnum(this.cardType),
                StringX.orEmpty(this.deviceNo),
                StringX.orEmpty(this.isRoot),
                StringX.orEmpty(this.merchantId),
                StringX.orEmpty(this.name),
                MerchantStatus.toEnum(this.status),
                StringX.orEmpty(this.token),
                StringX.orEmpty(this.walletId)
        );
    }
}
