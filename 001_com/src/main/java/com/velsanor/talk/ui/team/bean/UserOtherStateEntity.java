package com.velsanor.talk.ui.team.bean;

/**
 * Answer of the user-state calls (TribeApi.queryUserOtherState/loadUserOtherState): the account's
 * status (4: the account was deleted), whether it is a virtual account and its public number.
 */
public class UserOtherStateEntity {
    private String code;
    private String msg;
    /**
     * Null when the answer has no resultData, so check it before reading status.
     */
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

    public static class ResultDataBean {
        private String accid;
        /**
         * The value 4 marks a deleted account. No other value is named here.
         */
        private int status;
        /**
         * An int flag, not a boolean.
         */
        private int is_virtual;
        private String cx_no;

        public String getAccid() {
            return accid;
        }

        public int getStatus() {
            return status;
        }

        public int getIs_virtual() {
            return is_virtual;
        }

        public String getCx_no() {
            return cx_no;
        }
    }
}
