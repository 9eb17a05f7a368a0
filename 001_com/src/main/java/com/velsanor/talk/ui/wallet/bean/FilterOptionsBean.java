package com.velsanor.talk.ui.wallet.bean;

import java.util.List;

/**
 * Bill filter options: one entry per bill category (its name and the type code the bill list filters by).
 */
public class FilterOptionsBean {
    private String code;
    private String msg;
    /**
     * Stays null when the answer holds no options, so a reader must check it before iterating.
     */
    private List<FilterOptionEntity> mFilterOptionEntities;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<FilterOptionEntity> getmFilterOptionEntities() {
        return mFilterOptionEntities;
    }

    public void setmFilterOptionEntities(List<FilterOptionEntity> mFilterOptionEntities) {
        this.mFilterOptionEntities = mFilterOptionEntities;
    }

    public static class FilterOptionEntity {
        private String name;
        /**
         * Kept as text and passed on exactly as it arrives. Its value is what the bill list filter
         * matches against.
         */
        private String type;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
