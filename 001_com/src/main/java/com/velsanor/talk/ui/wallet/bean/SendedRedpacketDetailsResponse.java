/*
 * Holds a response code and message around a sender record and a list of receiver records. The
 * sender record has a name, icon, total fee, time, account id and trade number, and each receiver
 * has its own name, icon, fee, time and account id. All three classes are Serializable with fixed
 * version IDs, and serializing the outer object writes the nested result and every receiver in the
 * list along with it. Amounts and times are strings, left for callers to parse.
 */
package com.velsanor.talk.ui.wallet.bean;

import java.io.Serializable;
import java.util.List;

public class SendedRedpacketDetailsResponse implements Serializable {
    private static final long serialVersionUID = 7528181147118447130L;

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
        private static final long serialVersionUID = -472909416537919991L;

        private String send_name;
        private String send_icon;
        /**
         * totalfee is a string; nothing here checks that it equals the sum of the receivers' fee
         * values.
         */
        private String totalfee;
        private String send_time;
        private String send_accid;
        /**
         * Java serialization writes this list through its runtime class, so the list assigned here
         * must be serializable (for example an ArrayList), and so must each ReceiveListBean in it.
         */
        private List<ReceiveListBean> receive_list;
        private String tradeno;

        public String getSend_name() {
            return send_name;
        }

        public String getSend_icon() {
            return send_icon;
        }

        public String getTotalfee() {
            return totalfee;
        }

        public String getSend_time() {
            return send_time;
        }

        public String getSend_accid() {
            return send_accid;
        }

        /**
         * Returns the stored list itself, not a copy, so changes made by the caller show up in
         * this object; it is null until set.
         */
        public List<ReceiveListBean> getReceive_list() {
            return receive_list;
        }

        public void setSend_name(String send_name) {
            this.send_name = send_name;
        }

        public void setSend_icon(String send_icon) {
            this.send_icon = send_icon;
        }

        public void setTotalfee(String totalfee) {
            this.totalfee = totalfee;
        }

        public void setSend_time(String send_time) {
            this.send_time = send_time;
        }

        public void setSend_accid(String send_accid) {
            this.send_accid = send_accid;
        }

        /**
         * Keeps the given list reference; later changes to that list by its owner are visible
         * here.
         */
        public void setReceive_list(List<ReceiveListBean> receive_list) {
            this.receive_list = receive_list;
        }

        public String getTradeno() {
            return tradeno;
        }

        public void setTradeno(String tradeno) {
            this.tradeno = tradeno;
        }

        /**
         * Static nested and Serializable so each element of receive_list can be written with the
         * enclosing result.
         */
        public static class ReceiveListBean implements Serializable{
            private static final long serialVersionUID = 2831024940986086410L;

            private String name;
            private String icon;
            private String fee;
            private String time;
            private String accid;

            public String getName() {
                return name;
            }

            public String getIcon() {
                return icon;
            }

            public String getFee() {
                return fee;
            }

            public String getTime() {
                return time;
            }

            public String getAccid() {
                return accid;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public void setFee(String fee) {
                this.fee = fee;
            }

            public void setTime(String time) {
                this.time = time;
            }

            public void setAccid(String accid) {
                this.accid = accid;
            }
        }
    }
}
