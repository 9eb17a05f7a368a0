/*
 * Holds a result code, a message and a nested result with accid, token and an int msgid, through
 * plain getters and setters. Unlike the other result classes beside it, neither class here
 * implements Serializable or Parcelable, so instances cannot be passed through those mechanisms as
 * they stand.
 */
package com.velsanor.talk.ui.member.bean;

public class LoginRezultBeanNew {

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

    public static class ResultDataBean {

        private String accid;
        private String token;
        /**
         * A primitive int, so it reads 0 when never set.
         */
        private int msgid;

        public String getAccid() {
            return accid;
        }

        public String getToken() {
            return token;
        }

        public int getMsgid() {
            return msgid;
        }

        public void setAccid(String accid) {
            this.accid = accid;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public void setMsgid(int msgid) {
            this.msgid = msgid;
        }
    }
}
