package com.velsanor.talk.ui.transfer.entity;

import java.util.List;

/**
 * The answer that holds a payment for confirmation (code 4041): the reasons to show the payer.
 */
public class TransferPayWarnListEntity {
    /**
     * The code arrives as a string, so compare it as text, for example against "4041".
     */
    private String code;
    private String msg;
    /**
     * One entry per reason to show the payer.
     */
    private List<ResultDataBean> resultData;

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

    public List<ResultDataBean> getResultData() {
        return resultData;
    }

    public void setResultData(List<ResultDataBean> resultData) {
        this.resultData = resultData;
    }

    /** One reason the payment is held for confirmation. */
    public static class ResultDataBean {
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
