/*
 * Holds a response whose code and message sit beside a nested record of nine string fields:
 * identifiers, two lock values, a code and two time strings. Values are set and read only through
 * plain accessors, with no checks or conversion, so any unset field is null. Both classes are
 * Serializable with fixed version IDs, so stored instances stay readable while the fields keep
 * their shape.
 */
package com.velsanor.talk.ui.wallet.bean;

import java.io.Serializable;

public class BalanceLockStateResponse implements Serializable {
    /**
     * Changing this ID makes Java deserialization reject instances written before the change,
     * throwing an InvalidClassException.
     */
    private static final long serialVersionUID = -3075977482138733916L;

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
     * Must stay Serializable: the outer class serializes this object through its resultData field,
     * and a non-serializable type there would fail with NotSerializableException whenever
     * resultData is non-null.
     */
    public static class ResultDataEntity implements Serializable {
        private static final long serialVersionUID = 4716045070051681013L;

        private String id;
        private String wuser_id;
        private String cxuser_id;
        private String device_id;
        private String balance_code;
        /**
         * Lock states are kept as strings, so callers compare or parse them themselves; nothing
         * here limits their values.
         */
        private String balance_lock;
        private String smart_lock;
        private String createtime;
        private String updatetime;

        public String getId() {
            return id;
        }

        public String getWuser_id() {
            return wuser_id;
        }

        public String getCxuser_id() {
            return cxuser_id;
        }

        public String getDevice_id() {
            return device_id;
        }

        public String getBalance_code() {
            return balance_code;
        }

        public String getBalance_lock() {
            return balance_lock;
        }

        public String getSmart_lock() {
            return smart_lock;
        }

        public String getCreatetime() {
            return createtime;
        }

        public String getUpdatetime() {
            return updatetime;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setWuser_id(String wuser_id) {
            this.wuser_id = wuser_id;
        }

        public void setCxuser_id(String cxuser_id) {
            this.cxuser_id = cxuser_id;
        }

        public void setDevice_id(String device_id) {
            this.device_id = device_id;
        }

        public void setBalance_code(String balance_code) {
            this.balance_code = balance_code;
        }

        public void setBalance_lock(String balance_lock) {
            this.balance_lock = balance_lock;
        }

        public void setSmart_lock(String smart_lock) {
            this.smart_lock = smart_lock;
        }

        public void setCreatetime(String createtime) {
            this.createtime = createtime;
        }

        public void setUpdatetime(String updatetime) {
            this.updatetime = updatetime;
        }
    }
}
