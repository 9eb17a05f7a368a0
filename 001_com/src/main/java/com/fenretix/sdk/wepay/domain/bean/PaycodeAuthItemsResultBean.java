/*
 * Auth-items result for the pay code flow. It extends BaseAuthResultBean, which takes the wallet,
 * auth list and SMS flag, and adds free-password flags plus its own status, code, cause and error
 * strings.
 */
package com.fenretix.sdk.wepay.domain.bean;

import java.util.List;

public class PaycodeAuthItemsResultBean extends BaseAuthResultBean {
    private final boolean enableFreePassword;
    private final boolean switchFreePassword;
    private final String status;
    private final String code;
    private final String cause;
    private final String error;

    /**
     * wallet, authList and enableSms go to the superclass. status, code, cause and error are kept
     * in this class's own fields rather than in a PaycodeBaseResultBean parent.
     */
    public PaycodeAuthItemsResultBean(WalletResultBean wallet,
                                      boolean enableFreePassword,
                                      boolean switchFreePassword,
                                      List<String> authList,
                                      boolean enableSms,
                                      String status,
                                      String code,
                                      String cause,
                                      String error) {
        super(wallet, authList, enableSms);
        this.enableFreePassword = enableFreePassword;
        this.switchFreePassword = switchFreePassword;
        this.status = status;
        this.code = code;
        this.cause = cause;
        this.error = error;
    }

    public boolean enableFreePassword() {
        return enableFreePassword;
    }

    public boolean switchFreePassword() {
        return switchFreePassword;
    }

    /**
     * Passes enableFreePassword first and switchFreePassword second to
     * WalletSafetyBean.createFreePassword, producing a new bean on each call.
     */
    public WalletSafetyBean toFreePasswordWalletSafety() {
        return WalletSafetyBean.createFreePassword(enableFreePassword, switchFreePassword);
    }
}
