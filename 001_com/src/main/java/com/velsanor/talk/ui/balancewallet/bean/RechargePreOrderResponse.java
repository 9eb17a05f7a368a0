package com.velsanor.talk.ui.balancewallet.bean;

/**
 * A recharge or withdrawal pre-order of the balance wallet.
 */
public class RechargePreOrderResponse {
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

    /** The order number (requestId) and the token the payment SDK is evoked with. */
    public static class ResultDataBean {
        /**
         * Both values are kept as received; nothing here checks their format. The token is only
         * meaningful to the payment SDK.
         */
        private String requestId;
        private String token;

        public String getRequestId() {
            return requestId;
        }

        public void setRequestId(String requestId) {
            this.requestId = requestId;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }
}
