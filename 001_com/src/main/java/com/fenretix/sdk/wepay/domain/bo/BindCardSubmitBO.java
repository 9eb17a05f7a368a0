package com.fenretix.sdk.wepay.domain.bo;

import java.io.Serializable;

/**
 * 绑卡请求
 *
 * @see EncryptionBO
 * @see BindCardSubmitBO#BindCardSubmitBO(String, String, String, String)
 * @see BindCardSubmitBO#BindCardSubmitBO(String, String, String, String, boolean)
 * @see BindCardSubmitBO#BindCardSubmitBO(boolean, String, String, String, String, boolean)
 */
public class BindCardSubmitBO extends EncryptionBO implements Serializable {
    private final String phoneNumber;
    private final String bankCardNumber;
    private final String requestId;
    private final String deviceNo;
    private final boolean allowCredit;

    /**
     * Defaults to encryption on and to refusing credit cards.
     */
    public BindCardSubmitBO(String phoneNumber, String bankCardNumber, String requestId, String deviceNo) {
        this(true, phoneNumber, bankCardNumber, requestId, deviceNo, false);
    }

    /**
     * Same as the four-argument form but lets the caller allow credit cards.
     */
    public BindCardSubmitBO(String phoneNumber, String bankCardNumber, String requestId, String deviceNo, boolean allowCredit) {
        this(true, phoneNumber, bankCardNumber, requestId, deviceNo, allowCredit);
    }

    /**
     * @param phoneNumber    手机号码
     * @param bankCardNumber 银行卡号
     * @param requestId      此次会话的唯一ID
     * @param deviceNo       设备编号
     * @param allowCredit    是否允许绑定信用卡
     */
    public BindCardSubmitBO(boolean enableEncrypt, String phoneNumber, String bankCardNumber, String requestId, String deviceNo, boolean allowCredit) {
        // requestId is stored as given; a fresh one per session keeps separate bind attempts
        // apart.
        super(enableEncrypt);
        this.phoneNumber = phoneNumber;
        this.bankCardNumber = bankCardNumber;
        this.requestId = requestId;
        this.deviceNo = deviceNo;
        this.allowCredit = allowCredit;
    }
}
