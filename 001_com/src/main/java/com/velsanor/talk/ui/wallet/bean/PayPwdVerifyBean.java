/*
 * Holds a response code and message with a nested count of remaining attempts; both levels are
 * Serializable.
 */
package com.velsanor.talk.ui.wallet.bean;

import java.io.Serializable;

public class PayPwdVerifyBean implements Serializable {

    /**
     * No serialVersionUID is declared, so the runtime derives one from the class structure and any
     * member change alters it.
     */
    private String code;
    private String msg;
    private ResultDataBean resultData;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public ResultDataBean getResultData() {
        return resultData;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setResultData(ResultDataBean resultData) {
        this.resultData = resultData;
    }

    public static class ResultDataBean implements Serializable{

        /**
         * int defaults to 0 when never set, so an absent value cannot be told apart from zero
         * remaining.
         */
        private int remainTimes;

        public int getRemainTimes() {
            return remainTimes;
        }

        public void setRemainTimes(int remainTimes) {
            this.remainTimes = remainTimes;
        }
    }
}
