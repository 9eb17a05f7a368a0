package com.velsanor.talk.ui.balancewallet.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The wallet switches (which wallet and which red-packet and transfer kinds are shown), by key.
 */
public class SxyWalletSwitchResponse implements Serializable {
    private String code;
    private String msg;
    /**
     * The list is serialized with the response, so ResultDataBean must stay Serializable too.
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

    /** One switch: on when status and block_status are both 1. */
    public static class ResultDataBean implements Serializable {
        /**
         * Callers look a switch up by this key; the list may hold any number of entries.
         */
        private String key;
        /**
         * Both flags default to 0 when absent, so a switch missing either one counts as off.
         */
        private int status;
        private int block_status;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getBlock_status() {
            return block_status;
        }

        public void setBlock_status(int block_status) {
            this.block_status = block_status;
        }
    }
}
