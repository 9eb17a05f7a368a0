/*
 * Immutable wallet summary: id, balance, merchant status, cause, and description texts for the id
 * card, name and mobile. It has getters only, plus a nullable() placeholder.
 */
package com.fenretix.sdk.wepay.domain.bean;

import com.fenretix.utils.extentions.StringX;

public final class WalletResultBean {

    /**
     * The balance is kept as text; nothing here parses it.
     */
    private final String balance;
    private final String walletId;
    private final MerchantStatus status;
    private final String cause;
    private final String idCardNoDesc;
    private final String nameDesc;
    private final String mobileDesc;

    public WalletResultBean(String walletId, MerchantStatus status, String balance, String cause, String idCardNoDesc, String nameDesc, String mobileDesc) {
        this.walletId = walletId;
        this.status = status;
        this.balance = balance;
        this.cause = cause;
        this.idCardNoDesc = idCardNoDesc;
        this.nameDesc = nameDesc;
        this.mobileDesc = mobileDesc;
    }

    /**
     * Returns a placeholder instead of null: status UNKNOWN and every text field set from
     * StringX.empty(), so callers can read it without null checks on the bean itself.
     */
    public static WalletResultBean nullable() {
        return new WalletResultBean(StringX.empty(), MerchantStatus.UNKNOWN, StringX.empty(), StringX.empty(), StringX.empty(), StringX.empty(), StringX.empty());
    }

    public String getBalance() {
        return balance;
    }

    public String getCause() {
        return cause;
    }

    public String getIdCardNoDesc() {
        return idCardNoDesc;
    }

    public String getMobileDesc() {
        return mobileDesc;
    }

    public String getNameDesc() {
        return nameDesc;
    }

    public MerchantStatus getStatus() {
        return status;
    }

    public String getWalletId() {
        return walletId;
    }
}
