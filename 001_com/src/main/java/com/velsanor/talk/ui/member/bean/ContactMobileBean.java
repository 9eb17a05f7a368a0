/*
 * Holds a result code, a message and a list of strings as the result, with plain getters and
 * setters. It is Serializable, and the setter stores the given list reference, which the getter
 * returns as is.
 */
package com.velsanor.talk.ui.member.bean;

import java.io.Serializable;
import java.util.List;

public class ContactMobileBean implements Serializable {

    private String code;
    private String msg;
    private List<String> resultData;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<String> getResultData() {
        return resultData;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setResultData(List<String> resultData) {
        this.resultData = resultData;
    }
}
