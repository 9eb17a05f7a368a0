package com.velsanor.talk.ui.square.topic.bean;

import com.velsanor.talk.ui.square.bean.SquareTopic;

import java.util.List;

/** Answer of a page of hot topics, ranked. */
public class HotTopicData {

    private String code;
    private String msg;
    private ResultDataBean resultData;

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

    public ResultDataBean getResultData() {
        return resultData;
    }

    public void setResultData(ResultDataBean resultData) {
        this.resultData = resultData;
    }

    public static class ResultDataBean {

        /**
         * Kept in the order the answer gives, which is the ranking.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean extends SquareTopic {
            /**
             * Has no setter, so it only gets a value when the answer is read into it; otherwise 0.
             */
            private int hot_type;

            public int getHot_type() {
                return hot_type;
            }
        }
    }
}
