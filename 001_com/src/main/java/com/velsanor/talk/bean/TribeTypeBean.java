package com.velsanor.talk.bean;

import java.util.List;

/**
 * Answer of the tribe-types call (TribeApi.fetchTribeTypes): the categories a tribe is created in.
 */
public class TribeTypeBean {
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

    /**
     * list stays null when the answer omits it, so callers must check before iterating.
     */
    public static class ResultDataBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            /**
             * id is a primitive int, so a missing id reads as 0.
             */
            private int id;
            private String name;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }
    }
}
