package com.velsanor.talk.ui.wallet.model;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the wallet bill list: {code, msg, resultData: {total, dataList: [bill]}}.
 */
public class WalletDetailsResponse {
    private String code;
    private String msg;
    private ResultDataEntity resultData;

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

    public ResultDataEntity getResultData() {
        return resultData;
    }

    public void setResultData(ResultDataEntity resultData) {
        this.resultData = resultData;
    }

    public static class ResultDataEntity {
        /**
         * Counts all matching bills across pages, so it can exceed the size of dataList. It is 0
         * when missing.
         */
        private int total;
        /**
         * May be null or empty, for example past the last page.
         */
        private List<DataListEntity> dataList;

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public List<DataListEntity> getDataList() {
            return dataList;
        }

        public void setDataList(List<DataListEntity> dataList) {
            this.dataList = dataList;
        }

        /** One bill; checked/displayed are kept by the bill screens, not sent by the server. */
        public static class DataListEntity implements Serializable {
            private String id;
            private String tradeno;
            /**
             * The category code, the same kind of value the bill filter options carry as type.
             */
            private String type;
            /**
             * The label shown for the category.
             */
            private String typeName;
            /**
             * Decimal text, so it can go to AmountUtils without passing through a lossy double.
             */
            private String amount;
            private String status;
            private String time;
            /**
             * Transient fields are left out of Java serialisation, so a bill passed to another
             * screen arrives unchecked and not displayed. JSON mappers such as Gson also skip
             * transient fields by default, so the server cannot set them.
             */
            private transient boolean checked;
            private transient boolean displayed;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getTradeno() {
                return tradeno;
            }

            public void setTradeno(String tradeno) {
                this.tradeno = tradeno;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getTypeName() {
                return typeName;
            }

            public void setTypeName(String typeName) {
                this.typeName = typeName;
            }

            public String getAmount() {
                return amount;
            }

            public void setAmount(String amount) {
                this.amount = amount;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public String getTime() {
                return time;
            }

            public void setTime(String time) {
                this.time = time;
            }

            public boolean isChecked() {
                return checked;
            }

            public void setChecked(boolean checked) {
                this.checked = checked;
            }

            public boolean isDisplayed() {
                return displayed;
            }

            public void setDisplayed(boolean displayed) {
                this.displayed = displayed;
            }
        }
    }
}
