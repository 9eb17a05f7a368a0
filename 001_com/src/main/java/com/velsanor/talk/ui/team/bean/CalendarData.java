package com.velsanor.talk.ui.team.bean;

import java.util.List;

/**
 * Answer of the essence-calendar call (TribeApi.fetchCalendar): per day ("yyyy-MM-dd") the number
 * of essence items the team collected.
 */
public class CalendarData {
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

    public static class ResultDataBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            /**
             * The date stays a string; nothing here parses it.
             */
            private String dt;
            /**
             * An int field, so a day the answer leaves without a count reads as 0.
             */
            private int num;

            public String getDt() {
                return dt;
            }

            public int getNum() {
                return num;
            }
        }
    }
}
