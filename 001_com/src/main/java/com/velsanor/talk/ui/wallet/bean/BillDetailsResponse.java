/*
 * Holds one bill detail: a response code and message around a record of twenty-four string fields
 * covering ids, amounts, balance, trade number, titles, types, status values, phones and times.
 * Every value, including money amounts and status flags, is kept as a String exactly as set, so
 * parsing, formatting and comparison are left to callers. Both classes are Serializable with fixed
 * version IDs, and the nested record is serialized as part of the outer object through resultData.
 */
package com.velsanor.talk.ui.wallet.bean;

import java.io.Serializable;

public class BillDetailsResponse implements Serializable {

    /**
     * Fixed so that instances written by Java serialization remain readable while the fields keep
     * their shape; altering it breaks reading of earlier data.
     */
    private static final long serialVersionUID = 4953103023952177647L;

    private String code;
    private String msg;
    private ResultDataEntity resultData;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public ResultDataEntity getResultData() {
        return resultData;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setResultData(ResultDataEntity resultData) {
        this.resultData = resultData;
    }

    /**
     * Static nested, so it can be built and serialized without an outer instance; it must remain
     * Serializable or serializing a response with a non-null resultData fails.
     */
    public static class ResultDataEntity implements Serializable {
        private static final long serialVersionUID = -1681923613593342034L;

        private String id;
        /**
         * Field names mix camel case and underscore forms; any code that binds values by field
         * name depends on these exact spellings, so renaming one changes what gets bound.
         */
        private String wuserId;
        /**
         * balance and operateMoney are strings, so arithmetic needs an explicit parse, and the
         * caller must handle a null or non-numeric value.
         */
        private String balance;
        private String tradeno;
        private String detialTitle;
        private String operateMoney;
        private String operateType;
        private String arrivaMode;
        private String createtime;
        /**
         * createtime and createtimeVar are separate strings; nothing here derives one from the
         * other, so each must be set on its own.
         */
        private String createtimeVar;
        private String proExplain;
        private String fromwuser_id;
        private String sendphone;
        private String towuser_id;
        /**
         * orderstatus, isshow and tradeStatus hold whatever text they are given; no set of allowed
         * values is enforced.
         */
        private String orderstatus;
        private String drawtype;
        private String isshow;
        private String type;
        private String typeName;
        private String updatetime;
        private String modeName;
        private String phone;
        private String redpackTypeName;
        private String tradeStatus;

        /**
         * Getters return the stored reference and setters overwrite it without checks, so null in
         * gives null out.
         */
        public String getId() {
            return id;
        }

        public String getWuserId() {
            return wuserId;
        }

        public String getBalance() {
            return balance;
        }

        public String getTradeno() {
            return tradeno;
        }

        public String getDetialTitle() {
            return detialTitle;
        }

        public String getOperateMoney() {
            return operateMoney;
        }

        public String getOperateType() {
            return operateType;
        }

        public String getArrivaMode() {
            return arrivaMode;
        }

        public String getCreatetime() {
            return createtime;
        }

        public String getCreatetimeVar() {
            return createtimeVar;
        }

        public String getProExplain() {
            return proExplain;
        }

        public String getFromwuser_id() {
            return fromwuser_id;
        }

        public String getSendphone() {
            return sendphone;
        }

        public String getTowuser_id() {
            return towuser_id;
        }

        public String getOrderstatus() {
            return orderstatus;
        }

        public String getDrawtype() {
            return drawtype;
        }

        public String getIsshow() {
            return isshow;
        }

        public String getType() {
            return type;
        }

        public String getTypeName() {
            return typeName;
        }

        public String getUpdatetime() {
            return updatetime;
        }

        public String getModeName() {
            return modeName;
        }

        public String getPhone() {
            return phone;
        }

        public String getRedpackTypeName() {
            return redpackTypeName;
        }

        public String getTradeStatus() {
            return tradeStatus;
        }

        /**
         * Setting a field does not touch any other field; for example setType leaves typeName
         * unchanged, so the two can disagree unless both are set.
         */
        public void setId(String id) {
            this.id = id;
        }

        public void setWuserId(String wuserId) {
            this.wuserId = wuserId;
        }

        public void setBalance(String balance) {
            this.balance = balance;
        }

        public void setTradeno(String tradeno) {
            this.tradeno = tradeno;
        }

        public void setDetialTitle(String detialTitle) {
            this.detialTitle = detialTitle;
        }

        public void setOperateMoney(String operateMoney) {
            this.operateMoney = operateMoney;
        }

        public void setOperateType(String operateType) {
            this.operateType = operateType;
        }

        public void setArrivaMode(String arrivaMode) {
            this.arrivaMode = arrivaMode;
        }

        public void setCreatetime(String createtime) {
            this.createtime = createtime;
        }

        public void setCreatetimeVar(String createtimeVar) {
            this.createtimeVar = createtimeVar;
        }

        public void setProExplain(String proExplain) {
            this.proExplain = proExplain;
        }

        public void setFromwuser_id(String fromwuser_id) {
            this.fromwuser_id = fromwuser_id;
        }

        public void setSendphone(String sendphone) {
            this.sendphone = sendphone;
        }

        public void setTowuser_id(String towuser_id) {
            this.towuser_id = towuser_id;
        }

        public void setOrderstatus(String orderstatus) {
            this.orderstatus = orderstatus;
        }

        public void setDrawtype(String drawtype) {
            this.drawtype = drawtype;
        }

        public void setIsshow(String isshow) {
            this.isshow = isshow;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }

        public void setUpdatetime(String updatetime) {
            this.updatetime = updatetime;
        }

        public void setModeName(String modeName) {
            this.modeName = modeName;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setRedpackTypeName(String redpackTypeName) {
            this.redpackTypeName = redpackTypeName;
        }

        public void setTradeStatus(String tradeStatus) {
            this.tradeStatus = tradeStatus;
        }
    }
}
