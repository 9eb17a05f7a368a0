/*
 * Holds a wallet id for an order-token query, with its own encryption flag fixed at true.
 */
package com.fenretix.sdk.wepay.domain.bo;

public class PaycodeQueryOrderTokenBO {

    private boolean isEncryption = true;

    private String walletId;

    /**
     * @param walletId 用户标识
     */
    public PaycodeQueryOrderTokenBO(String walletId) {
        this.walletId = walletId;
    }

    public String getWalletId() {
        return walletId;
    }

}
