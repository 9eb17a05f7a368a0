/*
 * Carries the response to a bind-card request as raw strings. toBean converts it into a
 * BindCardBean, parsing the two statuses with MerchantStatus.toEnum, the code with
 * ErrorCode.toEnum and the card type with CardType.toEnum, and passing the other text fields
 * through StringX.orEmpty. The getters return the stored strings without any of that conversion.
 */
package com.fenretix.sdk.wepay.domain.entity;

import com.fenretix.sdk.wepay.domain.bean.BindCardBean;
import com.fenretix.sdk.wepay.domain.bean.CardType;
import com.fenretix.sdk.wepay.domain.bean.MerchantStatus;
import com.fenretix.sdk.wepay.platform.exception.ErrorCode;
import com.fenretix.utils.extentions.StringX;

import java.io.Serializable;

public final class BindCardEntity implements Serializable {

    private final String bankName;
    private final String bindCardId;
    private final String bindCardRedirectUrl;
    private final String bindStatus;
    private final String cardType;
    private final String cause;
    private final String code;
    private final String kaptchaId;
    /**
     * Kept as text both here and in the bean; it is not parsed into a boolean the way
     * AgreementEntity parses its flags.
     */
    private final String needRedirect;
    private final String status;
    private final String token;

    /**
     * Parameters are in the same order as the BindCardBean arguments in toBean, with cause first
     * and status fifth; since all eleven are Strings, a swapped pair would still compile.
     */
    public BindCardEntity(String cause, String bindStatus, String kaptchaId, String bindCardId, String status, String code, String cardType, String bankName, String token, String needRedirect, String bindCardRedirectUrl) {
        this.cause = cause;
        this.bindStatus = bindStatus;
        this.kaptchaId = kaptchaId;
        this.bindCardId = bindCardId;
        this.status = status;
        this.code = code;
        this.cardType = cardType;
        this.bankName = bankName;
        this.token = token;
        this.needRedirect = needRedirect;
        this.bindCardRedirectUrl = bindCardRedirectUrl;
    }

    public String getBankName() {
        return bankName;
    }

    public String getBindCardId() {
        return bindCardId;
    }

    public String getBindCardRedirectUrl() {
        return bindCardRedirectUrl;
    }


    public String getBindStatus() {
        return bindStatus;
    }

    public String getCardType() {
        return cardType;
    }

    public String getCause() {
        return cause;
    }

    public String getCode() {
        return code;
    }

    public String getKaptchaId() {
        return kaptchaId;
    }

    public String getNeedRedirect() {
        return needRedirect;
    }

    public String getStatus() {
        return status;
    }

    public String getToken() {
        return token;
    }

    final public BindCardBean toBean() {
        // The overall status is parsed once and used both as the bean's fifth argument and inside
        // the lambda that tells causeOnNetBean whether the request succeeded; bindStatus is parsed
        // independently and has no part in that check.
        MerchantStatus merchantStatus = MerchantStatus.toEnum(status);
        return new BindCardBean(
                StringX.causeOnNetBean(this.cause, () -> merchantStatus == MerchantStatus.SUCCESS),
                MerchantStatus.toEnum(this.bindStatus),
                StringX.orEmpty(this.kaptchaId),
                StringX.orEmpty(this.bindCardId),
                merchantStatus,
                ErrorCode.toEnum(this.code),
                CardType.toEnum(this.cardType),
                StringX.orEmpty(this.bankName),
                StringX.orEmpty(this.token),
                StringX.orEmpty(this.needRedirect),
                StringX.orEmpty(this.bindCardRedirectUrl)
        );
    }

}
