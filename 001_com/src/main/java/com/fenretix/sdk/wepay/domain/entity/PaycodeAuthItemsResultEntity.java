/*
 * Combines the shared result fields of PaycodeBaseResultEntity with a wallet, a list of
 * authorisation items and password flags, and converts them into a PaycodeAuthItemsResultBean.
 */
package com.fenretix.sdk.wepay.domain.entity;

import com.fenretix.sdk.wepay.domain.bean.PaycodeAuthItemsResultBean;
import com.fenretix.sdk.wepay.domain.bean.WalletResultBean;

import java.io.Serializable;
import java.util.List;

public class PaycodeAuthItemsResultEntity extends PaycodeBaseResultEntity implements Serializable {
    private final WalletResultEntity wallet;
    private final boolean hasPassword;
    private final List<String> authItems;
    private final String hasWithoutCode;
    private final String withoutCodeStatus;

    public PaycodeAuthItemsResultEntity(String status, String code, String cause, String error, WalletResultEntity wallet, List<String> authItems, boolean hasPassword, String hasWithoutCode, String withoutCodeStatus) {
        super(status, code, cause, error);
        this.wallet = wallet;
        this.authItems = authItems;
        this.hasPassword = hasPassword;
        this.hasWithoutCode = hasWithoutCode;
        this.withoutCodeStatus = withoutCodeStatus;
    }

    public PaycodeAuthItemsResultBean toBean() {
        // A null wallet becomes WalletResultBean.nullable() rather than null. hasWithoutCode
        // counts only when it reads "true" and withoutCodeStatus only when it reads "OPEN", both
        // in any letter case, so null gives false for each. authItems and hasPassword pass through
        // unchanged, without orEmpty.
        return new PaycodeAuthItemsResultBean(wallet != null ? wallet.toBean() : WalletResultBean.nullable(), "true".equalsIgnoreCase(hasWithoutCode), "OPEN".equalsIgnoreCase(withoutCodeStatus), authItems, hasPassword, getStatus(), getCode(), getCause(), getError());
    }
}
