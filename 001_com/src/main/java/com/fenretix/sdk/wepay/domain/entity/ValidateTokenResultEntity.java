/*
 * Holds a token-validation response and converts it into a ValidateTokenResultBean. It resembles
 * ValidateAndQueryInfoResultEntity without the payment model, nested entities or card list, and
 * adds businessUrl and openId. toBean maps status to MerchantStatus and businessType through
 * EvokeCode.toEvokeCode, and feeds the status enum into the cause conversion. The remaining
 * strings pass through StringX.orEmpty.
 */
package com.fenretix.sdk.wepay.domain.entity;

import com.fenretix.sdk.wepay.domain.bean.MerchantStatus;
import com.fenretix.sdk.wepay.domain.bean.ValidateTokenResultBean;
import com.fenretix.sdk.wepay.kernel.biz.EvokeCode;
import com.fenretix.utils.extentions.StringX;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public final class ValidateTokenResultEntity implements Serializable {

    private final String remark;
    private final String status;
    private final String tokenStatus;
    private final String cause;
    private final String businessType;
    private final String requestId;
    private final String amount;
    private final String walletId;
    private final String businessUrl;
    private final String openId;
    private final boolean hasPassword;
    /**
     * May be null after deserialization; toBean substitutes an empty list.
     */
    private final List<String> authItems;

    public ValidateTokenResultEntity(final String remark, final String status, final String tokenStatus, final String cause, final String businessType, final String requestId, final String amount, final String walletId, final String businessUrl, final String openId, final boolean hasPassword, final List<String> authItems) {
        this.remark = remark;
        this.status = status;
        this.tokenStatus = tokenStatus;
        this.cause = cause;
        this.businessType = businessType;
        this.requestId = requestId;
        this.amount = amount;
        this.walletId = walletId;
        this.businessUrl = businessUrl;
        this.openId = openId;
        this.hasPassword = hasPassword;
        this.authItems = authItems;
    }

    public String getAmount() {
        return amount;
    }

    public List<String> getAuthItems() {
        return authItems;
    }

    public String getBusinessType() {
        return businessType;
    }

    public String getBusinessUrl() {
        return businessUrl;
    }

    public String getCause() {
        return cause;
    }

    public String getOpenId() {
        return openId;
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

    public String getWalletId() {
        return walletId;
    }

    public boolean isHasPassword() {
        return hasPassword;
    }

    public ValidateTokenResultBean toBean() {
        // Computed once into a final local so the bean's status and the cause lambda share one
        // enum value.
        final MerchantStatus status = MerchantStatus.toEnum(this.status);
        return new ValidateTokenResultBean(
                StringX.orEmpty(remark),
                status,
                StringX.orEmpty(tokenStatus),
                StringX.causeOnNetBean(cause, () -> status == MerchantStatus.SUCCESS),
                EvokeCode.toEvokeCode(businessType),
                StringX.orEmpty(requestId),
                StringX.orEmpty(amount),
                StringX.orEmpty(walletId),
                StringX.orEmpty(businessUrl),
                StringX.orEmpty(openId),
                hasPassword,
                authItems == null ? Collections.emptyList() : authItems
        );
    }
}
