package com.velsanor.talk.ui.balancewallet.bean;

import java.math.BigDecimal;

/**
 * Balance of the change (balance) wallet.
 */
public class BwBalanceResponse {
    private String code;
    private String msg;
    private ResultDataBean resultData;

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

    public ResultDataBean getResultData() {
        return resultData;
    }

    public void setResultData(ResultDataBean resultData) {
        this.resultData = resultData;
    }

    public static class ResultDataBean {
        /**
         * BigDecimal keeps the amount exact in decimal, where a double cannot hold 0.1. Its scale
         * is kept, so 5 and 5.00 differ when printed.
         */
        private BigDecimal balance;

        public BigDecimal getBalance() {
            return balance;
        }

        public void setBalance(BigDecimal balance) {
            this.balance = balance;
        }
    }
}
