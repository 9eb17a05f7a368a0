/*
 * Serializable holder for one set of details: a list of per-member entries (account id, type,
 * money, order status) and a single owner record. The owner record holds counts, a payee mark,
 * expiry, remaining minutes and the overall order status. Every value, numeric or flag-like, stays
 * a string with no checks, so callers must parse it. The nested classes are non-static, so each
 * one keeps a reference to an enclosing AaDetails, is created as outer.new Aalistinfo(), and
 * serializes that outer object along with itself.
 */
package com.velsanor.talk.ui.team.aa.bean;

import java.io.Serializable;
import java.util.List;

public class AaDetails implements Serializable {

    /**
     * Stays null until setList_info is called; the getter returns the stored reference as it is.
     */
    private List<Aalistinfo> list_info;
    private Ownwrinfo owner_info;

    public List<Aalistinfo> getList_info() {
        return list_info;
    }

    public Ownwrinfo getOwner_info() {
        return owner_info;
    }

    public void setList_info(List<Aalistinfo> list_info) {
        this.list_info = list_info;
    }

    public void setOwner_info(Ownwrinfo owner_info) {
        this.owner_info = owner_info;
    }

    /**
     * Per-member entry; being an inner class, it needs an AaDetails instance to be created.
     */
    public  class Aalistinfo implements Serializable {

        private String accid;
        private String type;
        private String money;

        public String getAccid() {
            return accid;
        }

        /**
         * A normal instance field even though it is declared between the methods.
         */
        private String orderstatus;

        public String getMoney() {
            return money;
        }

        public String getOrderstatus() {
            return orderstatus;
        }

        public String getType() {
            return type;
        }

        public void setAccid(String accid) {
            this.accid = accid;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public void setOrderstatus(String orderstatus) {
            this.orderstatus = orderstatus;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

    /**
     * Owner record; like Aalistinfo, it is an inner class tied to an enclosing AaDetails.
     */
    public  class Ownwrinfo implements Serializable {

        private String allCount;
        private String is_payee_mark;
        private String isExpire;
        private String succCount;
        private String accid;
        private String money;
        private String orderstatus;
        private String type;
        private String overall_order_status;
        /**
         * Remaining time kept as a string; callers convert it before doing any arithmetic.
         */
        private String remainMinute;

        public String getAccid() {
            return accid;
        }

        public String getAllCount() {
            return allCount;
        }

        /**
         * getCando and getIs_payee_mark return the same field, is_payee_mark.
         */
        public String  getCando() {
            return is_payee_mark;
        }

        public String  getIsExpire() {
            return isExpire;
        }

        public String getIs_payee_mark() {
            return is_payee_mark;
        }

        public String getMoney() {
            return money;
        }

        public String getOrderstatus() {
            return orderstatus;
        }

        public String getOverall_order_status() {
            return overall_order_status;
        }

        public String getRemainMinute() {
            return remainMinute;
        }

        public String getSuccCount() {
            return succCount;
        }

        public String getType() {
            return type;
        }

        public void setAccid(String accid) {
            this.accid = accid;
        }

        public void setAllCount(String allCount) {
            this.allCount = allCount;
        }

        /**
         * Writes is_payee_mark, the same field that setIs_payee_mark writes, so whichever setter
         * runs last decides the value.
         */
        public void setCando(String is_payee_mark) {
            this.is_payee_mark = is_payee_mark;
        }

        public void setIsExpire(String isExpire) {
            this.isExpire = isExpire;
        }

        public void setIs_payee_mark(String is_payee_mark) {
            this.is_payee_mark = is_payee_mark;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public void setOrderstatus(String orderstatus) {
            this.orderstatus = orderstatus;
        }

        public void setOverall_order_status(String overall_order_status) {
            this.overall_order_status = overall_order_status;
        }

        public void setRemainMinute(String remainMinute) {
            this.remainMinute = remainMinute;
        }

        public void setSuccCount(String succCount) {
            this.succCount = succCount;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
