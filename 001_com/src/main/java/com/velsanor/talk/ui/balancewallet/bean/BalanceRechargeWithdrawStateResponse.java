package com.velsanor.talk.ui.balancewallet.bean;

/**
 * State of a recharge or withdrawal of the balance wallet.
 */
public class BalanceRechargeWithdrawStateResponse {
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

    /** status 3 is done; 1 and 2 are still running, 4 failed. */
    public static class ResultDataBean {
        /**
         * An int defaults to 0, which is none of the states 1 to 4. An answer without a status
         * therefore counts as neither done nor failed.
         */
        private int status;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
