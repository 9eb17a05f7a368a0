/*
 * Holds a reply made of a message, a code and a result with two BigDecimal balances, one under
 * balance and one under sxy_balance. It uses Java serialization rather than Parcelable, so the
 * outer class and its nested ResultDataEntity must both be Serializable for the whole object graph
 * to serialize; BigDecimal already is.
 */
package com.velsanor.talk.ui.wallet.bean;

import java.io.Serializable;
import java.math.BigDecimal;

public class SxyAndWalletBalanceResponse implements Serializable {

    /**
     * Changing this value makes instances serialized earlier fail to deserialize, with an
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1856629665532L;

    private String msg;
    private String code;

    private ResultDataEntity resultData;

    public String getMsg() {
        return msg;
    }

    public String getCode() {
        return code;
    }

    public ResultDataEntity getResultData() {
        return resultData;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setResultData(ResultDataEntity resultData) {
        this.resultData = resultData;
    }

    public static class ResultDataEntity implements Serializable{
        private static final long serialVersionUID = 18964601593L;

        private BigDecimal balance;
        private BigDecimal sxy_balance;

        public BigDecimal getBalance() {
            return balance;
        }

        public BigDecimal getSxy_balance() {
            return sxy_balance;
        }

        public void setBalance(BigDecimal balance) {
            this.balance = balance;
        }

        public void setSxy_balance(BigDecimal sxy_balance) {
            this.sxy_balance = sxy_balance;
        }
    }
}
