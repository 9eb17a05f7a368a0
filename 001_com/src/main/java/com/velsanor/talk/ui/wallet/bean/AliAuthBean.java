package com.velsanor.talk.ui.wallet.bean;

/**
 * Answer of the Alipay authorisation-sign call: resultData is the signed authorisation string.
 */
public class AliAuthBean {
    private String code;
    private String msg;
    /**
     * The whole signed authorisation string as sent. Nothing here parses or checks it.
     */
    private String resultData;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getResultData() {
        return resultData;
    }

    public void setResultData(String resultData) {
        this.resultData = resultData;
    }
}
