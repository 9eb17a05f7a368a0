/*
 * Holds a response made of a code, a message and a nested result carrying an integer order status
 * and an order number string. Both levels are Serializable with fixed version IDs. The nested type
 * must stay Serializable because serializing the outer object also writes its resultData field.
 */
package com.velsanor.talk.ui.wallet.bean;

import java.io.Serializable;

public class BalanceCheckOrderPayStateBean implements Serializable {

    private static final long serialVersionUID = -3075399599938733916L;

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

    public static class ResultDataBean implements Serializable {
        private static final long serialVersionUID = -307159896933916L;
        /**
         * Primitive int, so it reads 0 when never set rather than null.
         */
        private int order_status;
        private String payorder_no;
        public int getOrder_status() {
            return order_status;
        }

        public String getPayorder_no() {
            return payorder_no;
        }

        public void setOrder_status(int order_status) {
            this.order_status = order_status;
        }

        public void setPayorder_no(String payorder_no) {
            this.payorder_no = payorder_no;
        }
    }
}
