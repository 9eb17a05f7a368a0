/*
 * Holds the server's summary of one red packet together with the list of its individual records.
 * The outer class is the same code, msg and resultData envelope as in RedPacketMessageBean.
 * ResultDataBean carries the totals receivenum, totalnum and totalfee plus the list, and each list
 * entry is a CxuserredpackagelistBean. All three classes are Serializable, so the tree can travel
 * as a single extra, provided the list implementation and the Object fields are serializable too.
 * No method computes anything; every value is exactly what was last set.
 */
package com.velsanor.talk.ui.redpacket.bean;

import java.io.Serializable;
import java.util.List;

public class RedPacketResultBean implements Serializable {

    /**
     * Envelope fields; code and msg are not interpreted here.
     */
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

        private String faccid;
        /**
         * receivenum and totalnum are independent ints, and nothing keeps receivenum at or below
         * totalnum or ties either one to the list size.
         */
        private int receivenum;
        /**
         * totalfee is a String, unlike the double money of each entry, so comparing it with a sum
         * of entries needs an explicit parse first.
         */
        private String totalfee;
        private int totalnum;
        /**
         * Null until set; the getter returns the stored list itself, so changes made through it
         * show up in this bean.
         */
        private List<CxuserredpackagelistBean> cxuserredpackagelist;

        public List<CxuserredpackagelistBean> getCxuserredpackagelist() {
            return cxuserredpackagelist;
        }

        public String getFaccid() {
            return faccid;
        }

        public int getReceivenum() {
            return receivenum;
        }

        public String getTotalfee() {
            return totalfee;
        }

        public int getTotalnum() {
            return totalnum;
        }

        public void setCxuserredpackagelist(List<CxuserredpackagelistBean> cxuserredpackagelist) {
            this.cxuserredpackagelist = cxuserredpackagelist;
        }

        public void setFaccid(String faccid) {
            this.faccid = faccid;
        }

        public void setReceivenum(int receivenum) {
            this.receivenum = receivenum;
        }

        /**
         * Unlike the other setters, this one returns this so a call can be chained, as in
         * bean.setTotalfee(fee).setTotalnum(2); the other setters return void, so a chain must
         * start with this call.
         */
        public ResultDataBean setTotalfee(String totalfee) {
            this.totalfee = totalfee;
            return this;
        }

        public void setTotalnum(int totalnum) {
            this.totalnum = totalnum;
        }

        /**
         * One entry in the packet's list; its fields match RedPacketMessageBean.ResultDataBean,
         * except that tname is a String here.
         */
        public static class CxuserredpackagelistBean implements Serializable {

            private Object content;
            private String endtime;
            private String expiretime;
            private String faccid;
            /**
             * Per-entry money and tax read 0.0 when never set.
             */
            private double money;
            private String taccid;
            private double tax;
            private Object ticon;
            /**
             * tname is typed String here, while content and ticon stay Object.
             */
            private String tname;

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

            public String getTname() {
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

            public void setTname(String tname) {
                this.tname = tname;
            }
        }
    }
}
