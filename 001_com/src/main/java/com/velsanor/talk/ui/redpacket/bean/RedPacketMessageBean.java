/*
 * Holds one red-packet record as the server returns it: an outer envelope of code, msg and
 * resultData, and a nested ResultDataBean with the record's fields. Both levels are Serializable,
 * so the whole object can be passed as one value in an Intent or Bundle. Java serialization
 * succeeds only if the Object-typed fields also hold serializable values. Nothing here validates
 * or converts data: times stay strings and amounts stay doubles, exactly as set.
 */
package com.velsanor.talk.ui.redpacket.bean;

import java.io.Serializable;

/**
 * 红包信息
 */

public class RedPacketMessageBean implements Serializable {

    /**
     * code and msg are passed through as received, and nothing here decides whether they mean
     * success or failure.
     */
    private String code;
    private String msg;
    /**
     * Null until set, so callers reading resultData must handle that case.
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

    public void setCode(String code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setResultData(ResultDataBean resultData) {
        this.resultData = resultData;
    }

    /**
     * The same field set appears as CxuserredpackagelistBean in RedPacketResultBean, except that
     * tname is a String there.
     */
    public static class ResultDataBean implements Serializable {

        /**
         * content, ticon and tname are typed Object, so they hold whatever value is assigned,
         * whether a string, a map or null.
         */
        private Object content;
        private String endtime;
        private String expiretime;
        private String faccid;
        /**
         * money and tax are doubles and read 0.0 when never set, so a real zero looks the same as
         * a missing value.
         */
        private double money;
        private String taccid;
        private double tax;
        private Object ticon;
        private Object tname;

        public Object getContent() {
            return content;
        }

        public String getEndtime() {
            return endtime;
        }

        public String getExpiretime() {
            return expiretime;
        }

        public String getFaccid() {
            return faccid;
        }

        public double getMoney() {
            return money;
        }

        public String getTaccid() {
            return taccid;
        }

        public double getTax() {
            return tax;
        }

        public Object getTicon() {
            return ticon;
        }

        public Object getTname() {
            return tname;
        }

        public void setContent(Object content) {
            this.content = content;
        }

        public void setEndtime(String endtime) {
            this.endtime = endtime;
        }

        public void setExpiretime(String expiretime) {
            this.expiretime = expiretime;
        }

        public void setFaccid(String faccid) {
            this.faccid = faccid;
        }

        public void setMoney(double money) {
            this.money = money;
        }

        public void setTaccid(String taccid) {
            this.taccid = taccid;
        }

        public void setTax(double tax) {
            this.tax = tax;
        }

        public void setTicon(Object ticon) {
            this.ticon = ticon;
        }

        public void setTname(Object tname) {
            this.tname = tname;
        }
    }
}
