/*
 * Immutable result of validating a payment token: token status, cause, business type, request id,
 * amount, wallet id, remark, business URL, open id, merchant status, whether a password is set,
 * and the auth items. The constructor stores each argument as given and the getters return them
 * unchanged.
 */
package com.fenretix.sdk.wepay.domain.bean;

import com.fenretix.sdk.wepay.kernel.biz.EvokeCode;

import java.util.List;

public final class ValidateTokenResultBean {

    private final String tokenStatus;
    private final String cause;
    private final EvokeCode businessType;
    private final String requestId;
    private final String amount;
    private final String walletId;
    private final String remark;
    private final String businessUrl;
    private final String openId;
    private final MerchantStatus status;
    private final boolean hasPassword;
    private final List<String> authItems;

    /**
     * The list reference is stored without copying, so later changes to the caller's list show
     * through getAuthItems; most arguments are Strings, so their order must match exactly.
     */
    public ValidateTokenResultBean(String remark, MerchantStatus status, String tokenStatus, String cause, EvokeCode businessType,
                                   String requestId, String amount, String walletId, String businessUrl, String openId, boolean hasPassword, List<String> authItems) {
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

    public EvokeCode getBusinessType() {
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

    public MerchantStatus getStatus() {
        return status;
    }

    public String getTokenStatus() {
        return tokenStatus;
    }

    public String getWalletId() {
        return walletId;
    }

    /**
     * Named isHasPassword after the hasPassword field, following the is-prefix getter pattern for
     * booleans.
     */
    public boolean isHasPassword() {
        return hasPassword;
    }
}
