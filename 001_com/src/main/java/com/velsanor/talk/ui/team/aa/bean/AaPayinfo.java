/*
 * Serializable pair of lists: payer entries (account id and amount paid) and payee entries
 * (account id and amount received). All values are strings. The nested classes are static, unlike
 * those in AaDetails, so they can be created without an outer instance.
 */
package com.velsanor.talk.ui.team.aa.bean;

import java.io.Serializable;
import java.util.List;

public class AaPayinfo implements Serializable {

    /**
     * Both lists stay null until set; the getters return the stored references without copying
     * them.
     */
    private List<Payinfo> pay_infos;
    private List<Payeeinfo> payee_infos;

    public List<Payinfo> getPay_infos() {
        return pay_infos;
    }

    public List<Payeeinfo> getPayee_infos() {
        return payee_infos;
    }

    public void setPay_infos(List<Payinfo> pay_infos) {
        this.pay_infos = pay_infos;
    }

    public void setPayee_infos(List<Payeeinfo> payee_infos) {
        this.payee_infos = payee_infos;
    }

    /**
     * Static nested class, so new AaPayinfo.Payinfo() works on its own.
     */
    public static class Payinfo  implements Serializable {
        private String pay_accid;

        public String getPay_accid() {
            return pay_accid;
        }

        public String getPay_money() {
            return pay_money;
        }

        /**
         * Declared after its getter; where a field sits in the class has no effect on access.
         */
        private String pay_money;

        public void setPay_accid(String pay_accid) {
            this.pay_accid = pay_accid;
        }

        public void setPay_money(String pay_money) {
            this.pay_money = pay_money;
        }
    }

    /**
     * Payee entry, built the same way as Payinfo.
     */
    public static class Payeeinfo   implements Serializable {
        private String payee_accid;

        public String getPayee_accid() {
            return payee_accid;
        }

        public String getPayee_money() {
            return payee_money;
        }

        private String payee_money;

        public void setPayee_accid(String payee_accid) {
            this.payee_accid = payee_accid;
        }

        public void setPayee_money(String payee_money) {
            this.payee_money = payee_money;
        }
    }
}
