package com.velsanor.talk.ui.wallet.bean;

/**
 * Answer of the Alipay account binding call.
 */
public class AliUserMsgBean {
    /**
     * Only a status code and message come back. The bound account itself is not part of this
     * answer.
     */
    private String code;
    private String msg;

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
}
