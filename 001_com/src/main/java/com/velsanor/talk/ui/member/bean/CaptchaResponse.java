/*
 * Holds a result code, a message and a single string result, with plain getters and setters. It is
 * Serializable with a fixed serialVersionUID, so changing that value breaks reading of previously
 * serialized copies.
 */
package com.velsanor.talk.ui.member.bean;

import java.io.Serializable;

public class CaptchaResponse implements Serializable {

    private static final long serialVersionUID = 687655841757702557L;
    private String code;
    private String msg;
    private String resultData;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getResultData() {
        return resultData;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setResultData(String resultData) {
        this.resultData = resultData;
    }
}
