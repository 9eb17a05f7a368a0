package com.velsanor.talk.ui.team.bean;

/**
 * Answer of the user-state query (TribeApi.queryUserOtherState): a user's account number
 * (cx_no), whether the account is a virtual one (is_virtual 1) and its status (4: cancelled).
 */
public class UserOtherStateEntity {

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

    public static class ResultDataBean {
        private String cx_no;
        private int is_virtual;
        private int status;

        public String getCx_no() {
            return cx_no;
        }

        public int getIs_virtual() {
            return is_virtual;
        }

        public int getStatus() {
            return status;
        }
    }
}
