/*
 * Models one transfer-state reply: a code and msg string pair plus a nested ResultDataBean with
 * the amount, text, time and status fields. Both classes are plain Serializable beans, each field
 * paired with a getter and setter, so an instance can travel through Java serialization, for
 * example as an Intent extra. Each class pins its own serialVersionUID. Serialized forms then stay
 * compatible across class changes that do not alter the fields.
 */
package com.velsanor.talk.ui.transfer.entity;

import java.io.Serializable;
import java.math.BigDecimal;

public class TransferStateEntity implements Serializable {
    private static final long serialVersionUID = 4192586256649081541L;

    private String code;
    private ResultDataBean resultData;
    private String msg;

    public String getCode() {
        return code;
    }

    public ResultDataBean getResultData() {
        return resultData;
    }

    public String getMsg() {
        return msg;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setResultData(ResultDataBean resultData) {
        this.resultData = resultData;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Must stay Serializable like the outer class, because serializing a TransferStateEntity with
     * a non-serializable resultData would throw NotSerializableException.
     */
    public static class ResultDataBean implements Serializable {
        private static final long serialVersionUID = 3183322025730483739L;

        /**
         * BigDecimal keeps the amount exact in decimal, so a value such as 0.10 is not turned into
         * a binary approximation as a double would be.
         */
        private BigDecimal money;
        private String content;
        /**
         * All time fields are kept as raw strings, and nothing here parses or checks their format.
         */
        private String endtime;
        private String expiretime;
        private String transfertime;
        private String recaccid;
        /**
         * A plain string, not the Status enum used by the switch tables, so any value the sender
         * supplies is kept as is.
         */
        private String status;

        public BigDecimal getMoney() {
            return money;
        }

        public String getContent() {
            return content;
        }

        public String getEndtime() {
            return endtime;
        }

        public String getExpiretime() {
            return expiretime;
        }

        public String getTransfertime() {
            return transfertime;
        }

        public String getRecaccid() {
            return recaccid;
        }

        public String getStatus() {
            return status;
        }

        public void setMoney(BigDecimal money) {
            this.money = money;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setEndtime(String endtime) {
            this.endtime = endtime;
        }

        public void setExpiretime(String expiretime) {
            this.expiretime = expiretime;
        }

        public void setTransfertime(String transfertime) {
            this.transfertime = transfertime;
        }

        public void setRecaccid(String recaccid) {
            this.recaccid = recaccid;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
