package com.velsanor.talk.ui.member.bean;

/**
 * Answer of the SMS-code and account calls: the checked account, its token and the msgid of the checked code.
 */
public class CommonRezultBean {

    private String code;
    private String msg;
    private ResultDataBean resultData;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * This is null when the answer carries no resultData, so check it before reading accid, token
     * or msgid.
     */
    public ResultDataBean getResultData() {
        return resultData;
    }

    public static class ResultDataBean {

        private String accid;
        private String token;
        private String msgid;

        public String getAccid() {
            return accid;
        }

        public String getToken() {
            return token;
        }

        public String getMsgid() {
            return msgid;
        }
    }
}
